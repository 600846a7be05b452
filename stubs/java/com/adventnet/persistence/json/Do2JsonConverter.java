package com.adventnet.persistence.json;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the host framework's Do2JsonConverter: each table's rows as an array under the
 * lowercased table name, each row keyed by lowercased column names.
 */
public class Do2JsonConverter {

    public static JSONObject getJsonObject(DataObject dataObject) {
        JSONObject json = new JSONObject();
        for (String tableName : dataObject.getTableNames()) {
            dataObject.getRows(tableName).forEachRemaining(row -> {
                JSONObject rowJson = new JSONObject();
                for (Map.Entry<String, Object> value : row.getValues().entrySet()) {
                    rowJson.put(value.getKey().toLowerCase(), value.getValue());
                }
                json.append(tableName.toLowerCase(), rowJson);
            });
        }
        return json;
    }
}
