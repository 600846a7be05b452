/*
 * Stamps every row of three tables in the given DataObject (SupportLinks, the module customization
 * table and CommunityProperties) with one shared CREATEDTIME taken from the current clock, then
 * persists the whole object. populate inserts it through DataAccess.add and update writes it
 * through DataAccess.update. Both methods run the same stamping loops and differ only in that
 * persistence call and in the failure message. Stamping must finish before the persistence call so
 * the stored rows carry the new time. Any failure reaches the caller as a
 * ConfigurationPopulationException.
 */
package com.zoho.za.communityclient.populator;

import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.xml.ConfigurationPopulationException;
import com.adventnet.persistence.xml.ConfigurationPopulator;
import com.zoho.za.communityclient.tables.support.MECMODULECUSTOMIZATION;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The caller hands in the DataObject on each call; the class keeps no state between calls apart
 * from the logger.
 */
public class SupportLinkPopulator implements ConfigurationPopulator {

    /**
     * Used both as the logger name and as the source class passed to entering and exiting.
     */
    private static String className = SupportLinkPopulator.class.getName();
    private static final Logger LOGGER = Logger.getLogger(className);
    
    @Override
    public void populate(DataObject supportConfDO) throws ConfigurationPopulationException {
        LOGGER.entering(className, "SupportLinkPopulator");
        Row temp = null;
        try {
            try {
                LOGGER.log(Level.FINEST, "support conf DO obtained is : {0}", supportConfDO);
                LOGGER.log(Level.FINEST, "fileTimeStamp called with DO : {0}", supportConfDO);
            
        	    // Read once per call, so every stamped row in all three tables gets exactly the
        	    // same CREATEDTIME value.
        	    Long now = System.currentTimeMillis();
        	    // getRows can hand back null, which the check below treats as a table with no
        	    // rows, so the loop is skipped.
        	    Iterator supportLinkIterator = supportConfDO.getRows("SupportLinks");
           
        	    if(supportLinkIterator!=null) {
        		    while(supportLinkIterator.hasNext()) {
        			    temp = (Row)supportLinkIterator.next();
        			    // The changed row is handed back through updateRow before the next row is
        			    // taken, so the DataObject holds the new value when it is persisted.
        			    temp.set("CREATEDTIME", now);
        			    supportConfDO.updateRow(temp);
        		    }
        	    }
        	
        	    // The table and column come from constants here, but the column is still named
        	    // CREATEDTIME, like the other two tables.
        	    Iterator moduleCustomizationIterator = supportConfDO.getRows(MECMODULECUSTOMIZATION.TABLE);
        	    if(moduleCustomizationIterator!=null) {
              	    while(moduleCustomizationIterator.hasNext()) {
                        temp = (Row)moduleCustomizationIterator.next();
                        temp.set(MECMODULECUSTOMIZATION.CREATEDTIME, now);
                        supportConfDO.updateRow(temp);
              	    }
        	    }
        	
        	    Iterator communityPropertiesIterator = supportConfDO.getRows("CommunityProperties");
        	    if(communityPropertiesIterator!=null) {
        		    while(communityPropertiesIterator.hasNext()) {
                        temp = (Row)communityPropertiesIterator.next();
                        temp.set("CREATEDTIME", now);
                        supportConfDO.updateRow(temp);
            	    }
        	    }

                LOGGER.log(Level.FINEST, "authconf DO to be populated is : {0}", supportConfDO);
                // The whole DataObject is inserted in one call, including any tables it holds that
                // were not stamped above.
                DataAccess.add(supportConfDO);
            } catch(DataAccessException dae) {
                LOGGER.log(Level.SEVERE, "DataAccessException caught while trying to populate authconf : {0}", supportConfDO);
                LOGGER.log(Level.SEVERE, "Exception  : {0}", dae);
                // The outer catch below also catches this RuntimeException and hands it to the
                // caller as a ConfigurationPopulationException.
                throw new RuntimeException("DataAccessException occured while populating authconf dataobject", dae);
            }
        }catch(Exception exc) {
        	// Any failure, including a failed insert, ends here, is logged and reaches the caller.
        	LOGGER.log(Level.SEVERE, "Exception  : {0}", exc);
        	throw new ConfigurationPopulationException("Exception occured while populating support configuration", exc);
        }finally {
            // Runs after both success and failure, so every entering log gets a matching exit
            // entry.
            LOGGER.exiting(className, "AuthPopulator");
        } 
    }

    /**
     * Repeats the stamping in populate, so updated rows also get a fresh CREATEDTIME and do not
     * keep their earlier one.
     */
    @Override
    public void update(DataObject supportConfDO) throws ConfigurationPopulationException {
    	 LOGGER.entering(className, "SupportLinkPopulator");
         Row temp = null;
         try {
             try {
                 LOGGER.log(Level.FINEST, "support conf DO obtained is : {0}", supportConfDO);
                 LOGGER.log(Level.FINEST, "fileTimeStamp called with DO : {0}", supportConfDO);
             
         	     // A new timestamp is taken on each update call, not reused from an earlier
         	     // populate.
         	     Long now = System.currentTimeMillis();
         	     Iterator supportLinkIterator = supportConfDO.getRows("SupportLinks");
            
         	     if(supportLinkIterator!=null) {
         		     while(supportLinkIterator.hasNext()) {
         			     temp = (Row)supportLinkIterator.next();
         			     temp.set("CREATEDTIME", now);
         			     supportConfDO.updateRow(temp);
         		     }
         	     }
         	
         	     Iterator moduleCustomizationIterator = supportConfDO.getRows(MECMODULECUSTOMIZATION.TABLE);
         	     if(moduleCustomizationIterator!=null) {
               	     while(moduleCustomizationIterator.hasNext()) {
                         temp = (Row)moduleCustomizationIterator.next();
                         temp.set(MECMODULECUSTOMIZATION.CREATEDTIME, now);
                         supportConfDO.updateRow(temp);
               	     }
         	     }
         	
         	     Iterator communityPropertiesIterator = supportConfDO.getRows("CommunityProperties");
         	     if(communityPropertiesIterator!=null) {
         		     while(communityPropertiesIterator.hasNext()) {
                         temp = (Row)communityPropertiesIterator.next();
                         temp.set("CREATEDTIME", now);
                         supportConfDO.updateRow(temp);
             	     }
         	     }

                 LOGGER.log(Level.FINEST, "authconf DO to be populated is : {0}", supportConfDO);
                 // The only step that differs from populate: existing rows are updated instead of
                 // inserted.
                 DataAccess.update(supportConfDO);
             } catch(DataAccessException dae) {
                 LOGGER.log(Level.SEVERE, "DataAccessException caught while trying to populate authconf : {0}", supportConfDO);
                 LOGGER.log(Level.SEVERE, "Exception  : {0}", dae);
                 // Caught again by the outer catch, which hands the failure to the caller.
                 throw new RuntimeException("DataAccessException occured while populating authconf dataobject", dae);
             }
         }catch(Exception exc) {
         	LOGGER.log(Level.SEVERE, "Exception  : {0}", exc);
         	throw new ConfigurationPopulationException("Exception occured while updating support configuration", exc);
         }finally {
             LOGGER.exiting(className, "AuthPopulator");
         } 
    }

    
}
