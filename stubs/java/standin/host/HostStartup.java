package standin.host;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.manageengine.ads.fw.util.CommonUtil;
import com.zoho.za.communityclient.populator.SupportLinkPopulator;
import com.zoho.za.communityclient.util.CommunityUtil;

import java.io.InputStream;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the host product's start-up and session set-up: when the web app starts, the
 * module's table data is read into one DataObject and handed to SupportLinkPopulator.populate;
 * each new session gets the community resource bundle and the MessageFormat params.
 */
public class HostStartup implements ServletContextListener, HttpSessionListener {
    private static final Logger LOGGER = Logger.getLogger(HostStartup.class.getName());

    public void contextInitialized(ServletContextEvent event) {
        try {
            new SupportLinkPopulator().populate(readTableData());
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception while populating the community tables", e); // NO I18N
        }
    }

    public void contextDestroyed(ServletContextEvent event) {
    }

    public void sessionCreated(HttpSessionEvent event) {
        HttpSession session = event.getSession();
        CommunityUtil.initCommunityResourceBundle(ResourceBundle.getBundle(HostSettings.get("i18n.bundle")), session); // NO I18N
        JSONObject params = new JSONObject().put("0", CommonUtil.getProductName()).put("1", CommonUtil.getProductVerion()); // NO I18N
        CommunityUtil.initCommunityParams(params, session);
    }

    public void sessionDestroyed(HttpSessionEvent event) {
    }

    /**
     * Each element of the table data file is a row of the table it is named after, each attribute
     * a column.
     */
    public static DataObject readTableData() throws Exception {
        DataObject dataObject = new DataObject();
        try (InputStream input = HostStartup.class.getClassLoader().getResourceAsStream(HostSettings.get("tabledata"))) { // NO I18N
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input).getDocumentElement().getChildNodes();
            for (int index = 0; index < nodes.getLength(); index++) {
                if (nodes.item(index) instanceof Element) {
                    Element element = (Element) nodes.item(index);
                    Row row = new Row(element.getTagName());
                    NamedNodeMap columns = element.getAttributes();
                    for (int column = 0; column < columns.getLength(); column++) {
                        Node attribute = columns.item(column);
                        row.set(attribute.getNodeName(), attribute.getNodeValue());
                    }
                    dataObject.addRow(row);
                }
            }
        }
        return dataObject;
    }
}
