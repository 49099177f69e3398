/*
 * Defines a ten-column, one-row system table named "sys_information". initColumns builds the
 * column definitions, and the *_COLUMN constants serve both as column positions and as indexes
 * into the row values. getRows fills each value from the driver's product information, looked up
 * by the column name, and wraps that single row for the query.
 */
package SyviTra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

class SysInformationTable extends TableBase
{
        public static final int PRODUCT_COLUMN = 0;
        public static final int VERSION_COLUMN = 1;
        public static final int DATASOURCE_COLUMN = 2;
        public static final int NODE_ID_COLUMN = 3;
        public static final int HELP_URL_COLUMN = 4;
        public static final int LICENSE_COLUMN = 5;
        public static final int LOCATION_COLUMN = 6;
        public static final int ENVIRONMENT_COLUMN = 7;
        public static final int DATA_SYNC_VERSION_COLUMN = 8;
        public static final int DATA_SYNC_CATEGORY_COLUMN = 9;

        public SysInformationTable() throws Exception
        {
                super("sys_information");
        }

        @Override
        public void initColumns() throws Exception
        {
                // Each slot index equals its column constant, and the array must be filled before
                // super.initColumns() runs.
                columns = new ColumnDef[10];

                columns[0] = createColumn(PRODUCT_COLUMN, "Product", 255);

                columns[1] = createColumn(VERSION_COLUMN, "Version", 2000);

                columns[2] = createColumn(DATASOURCE_COLUMN, "Datasource", 255);

                columns[3] = createColumn(NODE_ID_COLUMN, "NodeId", 2000);

                columns[4] = createColumn(HELP_URL_COLUMN, "HelpURL", 2000);

                columns[5] = createColumn(LICENSE_COLUMN, "License", 255);

                columns[6] = createColumn(LOCATION_COLUMN, "Location", 4096);

                columns[7] = createColumn(ENVIRONMENT_COLUMN, "Environment", 255);

                columns[8] = createColumn(DATA_SYNC_VERSION_COLUMN, "DataSyncVersion", 255);

                columns[9] = createColumn(DATA_SYNC_CATEGORY_COLUMN, "DataSyncCategory", 255);

                super.initColumns();
        }

        @Override
        public List<ConnectionConfig> getRows(QueryContext qc, QueryNode qn, Parameters params) throws Exception
        {
                List rows = new ArrayList();

                ColumnDef[] fcols = filterColumns(columns, null);
                HashMap colmap = toColumnMap(fcols);
                // setSize fills every slot with null so the set calls below can index by column
                // constant; an index at or beyond the size of fcols would throw
                // ArrayIndexOutOfBoundsException.
                Vector values = new Vector(fcols.length);
                values.setSize(fcols.length);

                values.set(PRODUCT_COLUMN, DriverConfig.getProductInfo("Product"));
                values.set(VERSION_COLUMN, DriverConfig.getProductInfo("Version"));
                values.set(DATASOURCE_COLUMN, DriverConfig.getProductInfo("Datasource"));
                values.set(NODE_ID_COLUMN, DriverConfig.getProductInfo("NodeId"));
                values.set(HELP_URL_COLUMN, DriverConfig.getProductInfo("HelpURL"));
                values.set(LICENSE_COLUMN, DriverConfig.getProductInfo("License"));
                values.set(LOCATION_COLUMN, DriverConfig.getProductInfo("Location"));
                values.set(ENVIRONMENT_COLUMN, DriverConfig.getProductInfo("Environment"));
                values.set(DATA_SYNC_VERSION_COLUMN, DriverConfig.getProductInfo("DataSyncVersion"));
                values.set(DATA_SYNC_CATEGORY_COLUMN, DriverConfig.getProductInfo("DataSyncCategory"));

                // Exactly one row is returned, whatever the query or parameters.
                TableData tdata = new TableData(false, colmap, values, null);
                ItemQuery iq = new ItemQuery("", tdata);
                ClientConfig result = new ClientConfig(iq, true);
                rows.add(result);

                return rows;
        }
}
