/*
 * Brings a cache table in line with the columns of a source cursor and then writes the cursor's
 * rows into it. execute resolves and filters the destination columns when the state holds none yet
 * or when option 1 is set. It then maps the source columns to them and, when more than one pass is
 * requested, calls executeTransfer, which may truncate, choose a Transfer class and write
 * duplicate rows in a second pass. resolveColumns decides whether the table is created, dropped,
 * backed up, reconciled or altered, and alterTableSchema applies the differences that diffColumns
 * and compareColumns find. The shared TableState carries the columns, column map, backup and the
 * exists, created and truncated flags between these steps. Each DDL helper builds a statement,
 * logs its SQL and runs it by opening and then closing a session and a cursor on the provider.
 */
package SyviTra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Transfers rows into a cache table, creating or altering the table as needed.
 */
@SuppressWarnings("rawtypes")
class TableSync implements ActionStep {
    public static final int STATE_NONE = 0;
    public static final int STATE_CREATED = 1;
    public static final int STATE_ALTERED = 2;
    public static final int STATE_TRUNCATED = 3;
    public static final int STATE_DROPPED = 4;
    public static final int STATE_RENAMED = 5;
    
    public static final String TEMP_TABLE_NAME = "cdata_d_temp";

    /**
     * Cache provider that every statement here runs against; it also supplies capabilities, type
     * info, column metadata and the column mapping.
     */
    protected CacheProvider provider;
    /**
     * Optional listener; each logging path checks it for null first, so a null logger simply turns
     * logging off.
     */
    protected ConnectionListener logger;
    /**
     * Passed unchanged to each Transfer that createTransfer builds.
     */
    protected int bulkMode;
    
    /**
     * Per-run table state; null until execute first runs, and set back to null at the end of
     * execute unless options.keepState is true.
     */
    protected TableState state;

    private int defaultMode; // default transfer mode
    private int overrideMode; // overrides the default mode when non-zero
    /**
     * Built lazily by compareColumnType; the list order is the width ranking that isWiderThan
     * reads, so inserting a type changes which widenings are reported.
     */
    private List<Integer> numericTypes; // the numeric DataTypes
    /**
     * Same lazy ranking for floating types, with FLOAT ranked below DOUBLE.
     */
    private List<Integer> floatTypes; // the float DataTypes
    

    /**
     * Creates a new table sync instance with the default transfer mode.
     *
     * @param provider the cache provider instance.
     * @param logger the object for logging the SQL command execution and other information.     
     * @param bulkMode the bulk mode of the writer.     
     */
    public TableSync(CacheProvider provider, ConnectionListener logger, int bulkMode) {
    	// Default mode 1 maps to BulkCopyTransfer in createTransfer when option 2 is set.
    	this(provider, logger, bulkMode, 1);
    }
    
    /**
     * Creates a new table sync instance with the given transfer mode.
     *
     * @param provider the cache provider instance.
     * @param logger the object for logging the SQL command execution and other information.     
     * @param bulkMode the bulk mode of the writer.     
     * @param mode the default transfer mode.
     */
    public TableSync(CacheProvider provider, ConnectionListener logger, int bulkMode, int mode) {
        this.provider = provider;
        this.logger = logger;
        this.bulkMode = bulkMode;
        this.defaultMode = mode;
        // Zero means no override, so getMode falls back to defaultMode.
        this.overrideMode = 0;
        // The state is created lazily on the first execute call.
        this.state = null;
    }
    
    /**
     * Gets the current transfer mode.
     */
    public int getMode() {    	
    	// Example: with default 1 and no override this gives 1; after setOverrideMode(4) it gives
    	// 4, which also stops executeTransfer from truncating. Setting the override back to 0
    	// restores the default.
    	return (overrideMode == 0) ? defaultMode : overrideMode;
    }
    
    /**
     * Sets the dynamically transfer mode.
     */
    public void setOverrideMode(int mode) {
    	// Takes effect on the next getMode call, including the calls inside resolveColumns and
    	// executeTransfer.
    	this.overrideMode = mode;
    }
    
	/** 
	 * Called at the beginning of the transfer
	 * 
	 * @param schema the schema of the table.
	 */
	public void onStart(TableReference schema) { }
	
	/** 
	 * Called at the end of the transfer
	 * 
	 * @param schema the schema of the table.
	 */
	public void onEnd(TableReference schema) { }

   
	/**
	 * Performs the row transfer.
	 *
	 * @param result the cursor with the source rows.
	 * @param source the destination table.
   	 * @param options the transfer options and data processing rules.
   	 */
    @Override
    @SuppressWarnings("deprecation")
	public ActionResult execute(ResultCursor result, TableReference source, TransferOptions options) throws Exception {        	
        // State survives between calls only when the previous run had keepState set; otherwise a
        // fresh state forces the columns to be resolved again.
        if (state == null) {
            state = new TableState();
        }

        // Returned empty when the transfer step below is skipped.
        ActionResult updateResult = new ActionResult();
        
        // Resolve and filter the destination columns only when none are held yet, or when option 1
        // asks for fresh resolution on every call.
        if (state.columns == null || options.isSet(1)) {
        	TableInfo[] sourceColumns = result.getColumns();
        	// Captured before beginAction so that the finally block can put the provider's
        	// auto-commit setting back whatever happens.
        	boolean autoCommit = provider.isAutoCommit();

            try {
            	// The schema work runs inside an action that endAction closes on success and
            	// failAction closes on error; options.transactional is passed to both.
            	TableUtils.beginAction(provider, true, options.transactional, logger);                    
            	
            	// resolve the destination table
            	TableInfo[] destColumns = resolveColumns(state, source, sourceColumns, options);
                            	
            	// discard the read-only columns and hide the other non-key columns
                state.columns = filterColumns(destColumns, options.excludedColumns, logger);                
                // Reached only after resolution and filtering have both succeeded.
                TableUtils.endAction(provider, true, options.transactional, logger);                
            } catch (Exception e) {
                // A failure in resolution or filtering goes to failAction and is rethrown, leaving
                // state.columns as it was.
                TableUtils.failAction(provider, true, options.transactional, logger, e);
                throw e;
            } finally {
                 TableUtils.setAutoCommit(provider, autoCommit);
            }
        }
        
        // map the source and destination columns
        state.columnMap = provider.mapColumns(result.getColumns(), state.columns, options);

        // The row transfer runs only when more than one pass is requested; otherwise only the
        // schema work and the column mapping happen and an empty result is returned.
        if (options.passes > 1) {
            // run the transfer action			
        	updateResult = executeTransfer(result, source, options);
        }
        
        // clean up and reset
        if (!options.keepState) {        
	        // A backup left by resolveColumns or truncateTable is cleaned up only on this success
	        // path; when executeTransfer throws, control never reaches this block and the state,
	        // backup included, stays in place.
	        if (state.backup != null) {
	        	state.backup.cleanup(source);
		        state.backup = null;
	        }
        	
	        // Dropping the state makes the next call resolve the table again.
	        state = null;
        }

        return updateResult;
    }
    
    // runs the transfer and then updates the duplicate rows
	protected ActionResult executeTransfer(ResultCursor result, TableReference source, TransferOptions options) throws Exception {
		// The mode is read once here; optimizeAction may replace the local value below, but the
		// override field itself is not changed.
		int mode = getMode();
		
		// truncate the table, if required
        if (4 != mode && options.isEnabled(1) && state.exists && !state.created) {        	
            // Truncation is skipped in mode 4, for a table that does not exist, and for a table
            // this run just created. This call sits before the try block, so a truncation failure
            // does not trigger the backup restore below.
            truncateTable(state, source, options);
        }
        
        // Any failure from here on hands the table to the backup, if one exists, before the
        // exception propagates.
        try {
        	// use insert only when there's no primary key set
        	if (options.isSet(2) && options.writeMode == 0) {
        		// optimizeAction can only move mode 1 or 2 to mode 3, or pick 1 or 3 in history
        		// mode; other modes pass through unchanged.
        		mode = optimizeAction(logger, source, state, mode, options);
        	}
        	
            // create a transfer class to transfer data into the cache table
            Transfer transfer = createTransfer(options, mode);
            // Gives the transfer a reference back to this sync object.
            transfer.setOwner(this);   		
			
			// transfer the data from the source to the cache table
        	ActionResult updateResult = transfer.execute(result, source, state.columns, state.columnMap, options);

        	// Rows the transfer reports as duplicates; only the map values are used, and any value
        	// that is not an Object[] is ignored.
        	HashMap duplicates = transfer.getDuplicates();
        	
        	if (duplicates != null && duplicates.size() > 0) { 
        		// Start time for the elapsed-time log line, taken even if no usable row turns up.
        		Long begin = System.currentTimeMillis();
           		boolean rowAdded = false;      		           		
        			
    			// Collect the destination columns in column-map order and skip entries of -1, so
    			// the buffer's columns line up with the mapped positions. Example: the map {2, -1,
    			// 0} yields columns[2] and then columns[0].
    			List<TableInfo> cols = new ArrayList<TableInfo>();
    			for (int i = 0; i < state.columnMap.length; i++) {
    				if (state.columnMap[i] != -1) {
    					cols.add(state.columns[state.columnMap[i]]);
    				}
    			}

    			// Copied into an array for the RowBuffer constructor.
    			TableInfo[] columns = new TableInfo[cols.size()];
    			for (int i = 0; i < cols.size(); i++) {
    				columns[i] = (TableInfo)cols.get(i);
    			}
    			
    			// The formatter comes from the provider's messages object, which is cast to
    			// MessageResources.
    			RowBuffer updateBuffer = new RowBuffer(columns, ((MessageResources) provider.messages).getFormatter());
    			
    			for (Object row: duplicates.values()) {
    				// instanceof already rejects null, so only Object[] rows reach the buffer.
    				if (row != null && row instanceof Object[]) {
    					updateBuffer.addRow((Object[])row);
    					rowAdded = true;
    				}
    			}

    			// With no usable rows the second pass is skipped, but the completion message is
    			// still logged.
    			if (rowAdded) {
    				if (logger != null) {
    					logger.log(2, LogCategory.CORE.forSource(provider.getProviderType()), "Begin updating duplicate rows.");
    				}
    				
                	DriverCapabilities caps = provider.getCapabilities();
                	Transfer secondpassTransfer;
                	
                	// The second pass uses type 5 (UpsertExecutor) when the write mode is not 3
                	// and the driver keyword equals UPDATE ignoring case; otherwise it uses type 3
                	// (InsertTransfer). These types only apply when option 2 is set.
                	if (options.writeMode != 3 && StringUtils.equalsIgnoreCase(caps.keyword, "UPDATE")) {
	            		secondpassTransfer = createTransfer(options, 5);
	            	} else {
	                	secondpassTransfer = createTransfer(options, 3);
	                }
                	
                	secondpassTransfer.setOwner(this);
	        			
					// transfer the duplicate rows to the cache table
					secondpassTransfer.execute(updateBuffer, source, state.columns, state.columnMap, options);
    			}
        		
        		long end = System.currentTimeMillis();
        		if (logger != null) {
                	logger.log(2, LogCategory.CORE.forSource(provider.getProviderType()),
                			"Completed updating Duplicate Rows. Elapsed time: {0}ms", (end - begin));
                }
        	}
        	
			// In transactional runs the provider's cleanup actions run after both passes; a
			// failure there is only logged, so the first-pass result is still returned.
			if (options.transactional) {
				try {
					this.provider.runCleanup();
				} catch (Exception e) {
					if (logger != null) {
						logger.log(2, LogCategory.CORE.forSource(provider.getProviderType()), 
								"Commit the cleanup actions is failed. Error:" + StringUtils.getMessage(e));
					}
				}
			}
			
			// The second pass's result is not merged in; callers see only the first pass's result.
			return updateResult;
        } catch(Exception ex) {
    		// Hand the table to the backup, if one exists, before rethrowing the caught exception.
    		if (state.backup != null) {
    			state.backup.restore(source);
    		}
    		
    		throw ex;
		}
	}
	
	/**
	 * Resolves the column on the data source.
	 *
	 * @param state the table state.
	 * @param source the source table information.
	 * @param columns the source columns.  
   	 * @param options the transfer options and data processing rules.
	 */
	@SuppressWarnings("deprecation")
	protected TableInfo[] resolveColumns(TableState state, 
             TableReference source, TableInfo[] columns, TransferOptions options) throws Exception {
		TableInfo[] oldColumns;
		try {
			// Reads the current cache columns; a lookup failure is treated the same as a missing
			// table.
			oldColumns = provider.getColumns2(source.getCatalog(), source.getSchema(), source.getName(), null);
		} catch (Exception ex) {
			oldColumns = null;
		}
		
		// All returned columns must share one schema name; two different names mean the
		// unqualified table name matched tables in several schemas, and the run stops.
		if (oldColumns != null && oldColumns.length > 0) {
			String oldSchema = oldColumns[0].getSchemaName();
			for (int i = 0; i < oldColumns.length; i++) {
				if (!StringUtils.matches(oldSchema, oldColumns[i].getSchemaName())) {
					throw new RuntimeException("Multiple schemas '" + oldSchema + "', '" + oldColumns[i].getSchemaName() + "' contain a table '" + source.getName() + "'. There is no schema specified, please write it in the replication SQL or set the connection property 'DestinationSchema'.");
				}
			}
		}

		// The conflict holds when history mode is on and DropExisting or option 1 permits
		// replacing the table; in that case the table is dropped and created again.
		boolean historyModeConflict = (options.historyMode && (options.dropExisting || options.isEnabled(1)));
		
		// In history mode every branch below either returns or throws, so the code after this
		// block only runs with history mode off.
		try {	
		    if (options.historyMode) {
		    	// A null or empty column list means the table does not exist yet.
		    	boolean alreadyPresent = oldColumns != null && oldColumns.length > 0;
		    	// A table counts as history-mode only if it carries at least one of the sync
		    	// columns that hasSyncColumns checks for.
		    	boolean previousHistoryModeOn = alreadyPresent && hasSyncColumns(oldColumns);
		    	
		    	if (!alreadyPresent) {
		    		// create new table
				    TableReference tmpSchema = createTempTable(source, TableUtils.getColumns(columns, provider), options);
					// The columns are read back from the provider, so the result shows the table
					// as the cache created it rather than the source layout.
					return provider.getColumns2(tmpSchema.getCatalog(), tmpSchema.getSchema(), tmpSchema.getName(), null);
		    	}
		    	
		    	if (previousHistoryModeOn && !historyModeConflict) {
		    	   // use the existing table with the sync columns
		    		return oldColumns;
				}
		    	
		    	// An existing plain table is used in history mode only when replacing it is
		    	// permitted; without that permission the run stops.
		    	if (!previousHistoryModeOn && !historyModeConflict) {
		    		throw new Exception ("This table has been previously replicated with History Mode off. Set DropExisting to true to start using history mode.");
		    	}
		    	
		    	// Conflict case: the old table is dropped and rebuilt from the source columns,
		    	// whatever mode it was replicated in before.
		    	if (historyModeConflict) {
				    dropTable(source);
				    TableReference tmpSchema = createTempTable(source, TableUtils.getColumns(columns, provider), options);
					return provider.getColumns2(tmpSchema.getCatalog(), tmpSchema.getSchema(), tmpSchema.getName(), null);
				}
			}
		} catch (Exception ex) {
			throw ex;
		}   
		
		// From here on history mode is off.
		boolean exists = oldColumns != null && oldColumns.length > 0;

        boolean inconsistentMode = false;
		// When dropping or replacing is permitted, a table with sync columns goes on to the
		// branches below instead of raising the error.
		if (!options.historyMode && (options.dropExisting || options.isEnabled(1))) {
			inconsistentMode = true;
		}
		// the table was previously replicated in history mode
		if (exists && hasSyncColumns(oldColumns) && !inconsistentMode) {
			// Example: an existing table containing _cdatasync_start, with neither dropExisting
			// nor option 1 enabled, produces this error.
			throw new Exception ("This table has been previously replicated with History Mode on. Set DropExisting to true to use Incremental Replication.");
		} else if (4 == getMode()) {			
			state.exists = exists;
			return reconcileColumns(source, columns, oldColumns, options);
		} else if (exists && options.isAllowed(1)) {
			// Backup mode 0 drops the old table when the provider supports operation 4; if it does
			// not, exists stays true and the table is altered below instead. Any other backup mode
			// hands the table to a RenameBackup.
			if (options.backupMode == 0) {
				// check if the table can be dropped
				if (provider.supports(4)) {
					dropTable(source);
					exists = false;
				} else {
					log(2, LogCategory.STRUCTURE.forSource(provider.getProviderType()), "Skipped table dropping operation.");
	        	}
			} else {
				// create a backup of the old table and create a new one
				if (this.state.backup == null) {
					// Reuse any backup already attached to the state.
					state.backup = new RenameBackup(provider, options.transactional, logger);
				}
				
				log(4, LogCategory.STRUCTURE.forSource(provider.getProviderType()), "Backup the table '{0}'", source.getFullName());
				state.backup.backup(source, options);
				// The old table is treated as gone, so a new one is created below.
				exists = false;
			}
		}

		boolean schemaModified = false;
		if (exists) {
			// Modify the table schema to match the changes in the source table
			if (provider.supports(2)) {
				// Only a successful alteration marks the schema modified, which triggers the
				// column reload below.
				if (alterTableSchema(source, columns, oldColumns, options)) {
					schemaModified = true;
				}			
			} else {
				log(2, LogCategory.STRUCTURE.forSource(provider.getProviderType()), "Skipped table schema alteration operation.");
        	}
		} else {	
			// check if the table can be created
			if (provider.supports(1)) {					
				// create a new table that matches the source column structure
				source = createTempTable(source, TableUtils.getColumns(columns, provider), options);

				// reload the column information
				schemaModified = true;
				// createTempTable returns the reference it was given, so source still names the
				// new table for the reload.
				exists = true;
				
				// Marks the table as new, so executeTransfer does not truncate it and
				// optimizeAction can choose mode 3.
				state.created = true;
			} else {
				log(2, LogCategory.STRUCTURE.forSource(provider.getProviderType()), "Skipped table creation operation.");
        	}
		}

		state.exists = exists;
		
		if (schemaModified) {
			// Reload so that the returned columns carry the cache's own types and flags after
			// creation or alteration.
			oldColumns = provider.getColumns2(source.getCatalog(), source.getSchema(), source.getName(), null);
		}
			
		// With no cache columns at all, the converted source columns are returned as a fallback
		// when the provider cannot create tables; otherwise this is an error.
		if (oldColumns == null || oldColumns.length == 0) {
			if (!provider.supports(1) && columns != null && columns.length > 0) {
				return TableUtils.getColumns(columns, provider);
			}
			
			throw new Exception(StringUtils.format("Unable to retrieve the column information of '{0}' table from '{1}' cache provider.",
					new String[] { source.getName(), provider.getProviderName() }));
		}
		
		return oldColumns;
	}
	
	/** Truncates the specified table. */
	protected void truncateTable(TableState state, TableReference source, TransferOptions options) throws Exception {
		// With a non-zero backup mode the current contents are first given to a CopyBackup, or to
		// a backup already on the state, before truncation.
		if (options.backupMode != 0) {
			if (state.backup == null) {
				state.backup = new CopyBackup(provider, options.transactional, logger);
			}
			
			log(4, LogCategory.STRUCTURE.forSource(provider.getProviderType()), "Backup the table '{0}'", source.getFullName());
			state.backup.backup(source, options);
			
			log(4, LogCategory.STRUCTURE.forSource(provider.getProviderType()), "Truncate the table '{0}'.", source.getFullName());
		}
		
		try {
			// truncated is set only on success; optimizeAction then can choose mode 3.
			TableUtils.truncateTable(provider, source);
			state.truncated = true;
		} catch (Exception e) {
			// The failure is logged and rethrown to executeTransfer.
			log(4, LogCategory.STRUCTURE.forSource(provider.getProviderType()), "Unable to truncate the table '{0}'.", source.getFullName());
			throw e;
		}
	}
	
	/**
	 * Creates the table named by source with one column per entry, then returns source unchanged.
	 */
	protected TableReference createTempTable(TableReference source, TableInfo[] columns, TransferOptions options) throws Exception {
		// Needs a table reference and at least one column.
		if (source == null || columns == null || columns.length < 1) {
			throw new Exception("Lack of table name or the column information for creating table.");
		}
		ExpressionList exprList = new ExpressionList();
        for (int i = 0; i < columns.length; i++) {       
        	   Rule rule =  RuleFactory.fromColumn(columns[i]);
        	   // Each column is marked as included in the statement.
        	   rule.included = true;
        	   
	           if (columns[i].getDataType() == java.sql.Types.VARCHAR || columns[i].getDataType() == java.sql.Types.CHAR) {
	        	     // Example: a VARCHAR of size 50 with sizeFactor 3 gets the length "150";
	        	     // other types keep whatever length RuleFactory set.
	        	     rule.length = "" + columns[i].getColumnSize() * options.sizeFactor; 
	           }
	           
	           // lower the column constraints
	           if (options.cacheMode == 1) {
	        	   // Cache mode 1 turns off enforcement on every column rule.
	        	   rule.enforced = false;
	           }

	           exprList.add(rule);
        }
        
        CreateTableStatement insertStatement = new CreateTableStatement(null);
        insertStatement.setTable(source);
        insertStatement.setColumns(exprList);
        
        // The statement text is produced by the dialect named Sqlite and then parsed again into
        // the request.
        SqlDialect builder = SqlDialect.forName("Sqlite");
        QueryRequest request = new QueryRequest(SqlStatement.parse(builder.formatCommand(insertStatement)), 1);
        logQuery(logger, 4, request.getSql(), null);
        
        // The statement runs by opening a session and a cursor; both are closed in finally, and
        // close errors are swallowed so they cannot hide an error from opening.
        SessionContext session = null;
    	ResultCursor cursor = null;
    	
    	try {
    		session = provider.openSession(request);
    		cursor = provider.openCursor(session, new Parameters(), 0);
    	} finally {
    		if (cursor != null) {
    			try { cursor.close(); } catch (Exception ex) { }
    		}
    		
    		if (session != null) {
    			try { session.close(); } catch (Exception e) { }
    		}
    	}		  
		
		return source;
	}
			
	
	/**
	 * Drops the table named by source: a CreateDatabaseRequest is given that table, and the
	 * command is rendered through the default dialect's runner.
	 */
	protected void dropTable(TableReference source) throws Exception {
		CreateDatabaseRequest dropTable = new CreateDatabaseRequest(null);
		dropTable.setTable(source);
		
		SqlDialect builder = SqlDialect.createDefault();		 
        builder.addCommand(dropTable);
        QueryRequest request = new QueryRequest(SqlStatement.parse(builder.getRunner()), 1);
        logQuery(logger, 4, request.getSql(), null);
        
        // Same open-then-close execution as createTempTable; errors from opening propagate to the
        // caller.
        SessionContext session = null;
    	ResultCursor cursor = null;
    	
    	try {
    		session = provider.openSession(request);
    		cursor = provider.openCursor(session, new Parameters(), 0);
    	} finally {
    		if (cursor != null) {
    			try { cursor.close(); } catch (Exception ex) { }
    		}
    		
    		if (session != null) {
    			try { session.close(); } catch (Exception e) { }
    		}
        }		
		
	}
	
	
	/**
	 * Alters the target table so that it matches the data source columns.
	 *
	 * @param columns the source columns.  
 	 */
	protected boolean alterTableSchema(TableReference source, TableInfo[] columns, 
		TableInfo[] oldColumns, TransferOptions options) throws Exception {
		boolean schemaModified = false;
		// With either side missing there is nothing to compare, so the table is reported
		// unchanged.
		if (columns == null || oldColumns == null) {
			return schemaModified;
		}
		ColumnDiff diff = diffColumns(columns, oldColumns, options);	
		
		DriverCapabilities caps = provider.getCapabilities();	
		// Drivers that require it get all new columns in a single statement; the log lines name
		// only the first added column.
		if (caps.requiresAddColumn && diff.added.length > 0) {
			if (logger != null) {
				logger.log(2, LogCategory.CACHE.forSource(provider.getProviderType()), 
						"Column [{0}] can't be found in the cache.",
						diff.added[0].getColumnLabel() == null ? diff.added[0].getColumnName() : diff.added[0].getColumnLabel());
		    }
			
            // Without permission 2, a new source column aborts the run instead of being ignored.
            if (!options.isAllowed(2)) {
                throw Messages.createException(null, "", "Unable to cache data. The table schema has been modified.", new Object[0]);
            }
			
			try {
				addColumns(source, diff.added, options.sizeFactor);
				
				if (logger != null) {
					logger.log(2, LogCategory.METADATA.forSource(provider.getProviderType()), 
							"The column [{0}] has been added to the schema.",
							diff.added[0].getColumnLabel() == null ? diff.added[0].getColumnName() : diff.added[0].getColumnLabel());
			    }
				
				schemaModified = true;
			} catch (Exception e) {
				if (logger != null) {
					logger.log(1, LogCategory.METADATA.forSource(provider.getProviderType()), 
							"Unable to add the column [{0}] to the schema. {1}",
							diff.added[0].getColumnLabel() == null ? diff.added[0].getColumnName() : diff.added[0].getColumnLabel()
							, StringUtils.getMessage(e));							
				}
                
				throw e;
            }
	    } else {
	        // Otherwise each new column gets its own statement, so a failure can leave earlier
	        // columns already added.
	        for (TableInfo column: diff.added) {
        	
				if (logger != null) {
					logger.log(2, LogCategory.CACHE.forSource(provider.getProviderType()), 
							"Column [{0}] can't be found in the cache.",
							column.getColumnLabel() == null ? column.getColumnName() : column.getColumnLabel());
			    }
				
				if (!options.isAllowed(2)) {        		
					throw Messages.createException(null, "", "Unable to cache data. The table schema has been modified.", new Object[0]);
	            }
				
				try { 
					addColumns(source, new TableInfo[] { column }, options.sizeFactor);
					
					if (logger != null) {
						logger.log(2, LogCategory.METADATA.forSource(provider.getProviderType()), 
								"The column [{0}] has been added to the schema.",
								column.getColumnLabel() == null ? column.getColumnName() : column.getColumnLabel());
				    }
					
					schemaModified = true;             	            	
				} catch (Exception e) {
					if (logger != null) {
						logger.log(1, LogCategory.METADATA.forSource(provider.getProviderType()), 
								"Unable to add the column [{0}] to the schema. {1}",
								column.getColumnLabel() == null ? column.getColumnName() : column.getColumnLabel(),
								StringUtils.getMessage(e));							
					}
					
					throw e;
	            }
        	}
		}        

        // A change may carry flag 4 (name), 2 (type) and 1 (size), as set by compareColumns.
        for (ColumnChange change: diff.changed) {
        	if (change.hasFlag(4)) {
    			if (logger != null) {
					logger.log(2, LogCategory.CACHE.forSource(provider.getProviderType()), 
							"Column name [{0}] does not match the name [{1}] found in the cache.", 
							change.sourceColumn.getColumnLabel() == null ? change.sourceColumn.getColumnName() : change.sourceColumn.getColumnLabel(),	change.targetColumn.getColumnName());
			    }
    			
    			if (!options.isAllowed(8)) {
    				if (logger != null) {
    					logger.log(2, LogCategory.METADATA.forSource(provider.getProviderType()), 
    							"Skip the rename operation for column [{0}].", change.targetColumn.getColumnName());					    
    			    }
    				// Without permission 8, the continue also skips this column's type and size
    				// checks.
    				continue;
                }
    			
    			try {
    				// Renames the cache column (the target) to the source column's label.
    				renameColumn(source, change.targetColumn, change.sourceColumn);
    				
    				if (logger != null) {
    					logger.log(2, LogCategory.METADATA.forSource(provider.getProviderType()), 
    							"The column [{0}] has been modify from the schema.",
    							change.sourceColumn.getColumnLabel() == null ? change.sourceColumn.getColumnName() : change.sourceColumn.getColumnLabel());
    			    }
        			
        			schemaModified = true;
    			} catch (Exception e) {
    				if (logger != null) {
    					logger.log(1, LogCategory.METADATA.forSource(provider.getProviderType()), 
    							"Unable to modify the column [{0}] from the schema. {1}",
    							change.sourceColumn.getColumnLabel() == null ? change.sourceColumn.getColumnName() : change.sourceColumn.getColumnLabel()
    							, StringUtils.getMessage(e));
    						
    				}
    				
    				throw e;
                }
        	}
        	
        	if (change.hasFlag(2)) {
        		if (logger != null) {
					logger.log(2, LogCategory.CACHE.forSource(provider.getProviderType()), 
							"Column [{0}] data type ({1}) mismatches to the data type found in the cache ({2}).", 
							change.sourceColumn.getColumnLabel() == null ? change.sourceColumn.getColumnName() : change.sourceColumn.getColumnLabel(),
									change.sourceColumn.getDataType(), change.targetColumn.getDataType());
			    }
    			
    			if (!options.isAllowed(32)) {
    				if (logger != null) {
    					logger.log(2, LogCategory.METADATA.forSource(provider.getProviderType()), 
    							"Skip the data type alteration for column [{0}].", change.targetColumn.getColumnName());					    
    			    }
                } else { 		        			
        			try {
        				// changeColumnType keeps the cache column's name and takes type, size,
        				// precision and scale from the source column.
        				changeColumnType(source, change.targetColumn, change.sourceColumn, options.sizeFactor);
        				
        				if (logger != null) {
        					logger.log(2, LogCategory.METADATA.forSource(provider.getProviderType()), 
        							"The column [{0}] data type has been modified from the schema.",
        							change.sourceColumn.getColumnLabel() == null ? change.sourceColumn.getColumnName() : change.sourceColumn.getColumnLabel());
        			    }
                        
            			schemaModified = true;
        			} catch (Exception e) {
        				if (logger != null) {
        					logger.log(1, LogCategory.METADATA.forSource(provider.getProviderType()), 
        							"Unable to modify the column [{0}] data type from the schema. {1}",
        							change.sourceColumn.getColumnLabel() == null ? change.sourceColumn.getColumnName() : change.sourceColumn.getColumnLabel(),
        							StringUtils.getMessage(e));
        						
        				}
        				
        				throw e;
                    }
                } 
        	} else if (change.hasFlag(1)) {
    			if (logger != null) {
					logger.log(2, LogCategory.CACHE.forSource(provider.getProviderType()), 
							"Column [{0}] size ({1}) mismatches the column size found in the cache ({2}).", 
							change.sourceColumn.getColumnLabel() == null ? change.sourceColumn.getColumnName() : change.sourceColumn.getColumnLabel(), 
									change.sourceColumn.getColumnSize(), change.targetColumn.getColumnSize());
			    }
    			
    			if (!options.isAllowed(16)) {
    				if (logger != null) {
    					logger.log(2, LogCategory.METADATA.forSource(provider.getProviderType()), 
    							"Skip the column size alteration for column [{0}].", change.targetColumn.getColumnName());					    
    			    }
                } else { 		        			
        			try {
        				// Same statement as a type change; for character types the rule carries
        				// the source size scaled by sizeFactor.
        				changeColumnType(source, change.targetColumn, change.sourceColumn, options.sizeFactor);
        				
        				if (logger != null) {
        					logger.log(2, LogCategory.METADATA.forSource(provider.getProviderType()), 
        							"The column [{0}] size has been modify from the schema.",
        							change.sourceColumn.getColumnLabel() == null ? change.sourceColumn.getColumnName() : change.sourceColumn.getColumnLabel());
        			    }
        			    			    
            			schemaModified = true;
        			} catch (Exception e) {
        				if (logger != null) {
        					logger.log(1, LogCategory.METADATA.forSource(provider.getProviderType()), 
        							"Unable to modify the column [{0}] size from the schema. {1}",
        							change.sourceColumn.getColumnLabel() == null ? change.sourceColumn.getColumnName() : change.sourceColumn.getColumnLabel()
        							, StringUtils.getMessage(e));
        						
        				}
        				
        				throw e;
                    }
                } 
        	}
        }
                        
        // Removed columns are dropped only when permission 4 is given; a drop marks the
        // schema as modified.
        for (TableInfo column: diff.removed) {
            if (logger != null) {
				logger.log(2, LogCategory.METADATA.forSource(provider.getProviderType()), 
						"Column [{0}] in the cache can't be found from the schema.", column.getColumnName());
		    }
			
			// Without permission 4 the cache keeps the extra column.
			if (!options.isAllowed(4)) {
				if (logger != null) {
					logger.log(2, LogCategory.METADATA.forSource(provider.getProviderType()), 
							"Skip the drop column operation for column [{0}].",
							column.getColumnLabel() == null ? column.getColumnName() : column.getColumnLabel());					    
			    }
            } else {
            	try {   
            		dropColumn(source, column);
            		schemaModified = true;
            		
            		if (logger != null) {
    					logger.log(2, LogCategory.METADATA.forSource(provider.getProviderType()), 
    							"The column [{0}] has been drop from the schema.",
    							column.getColumnLabel() == null ? column.getColumnName() : column.getColumnLabel());
    			    }
            	} catch (Exception e) {
                    if (logger != null) {
    					logger.log(1, LogCategory.METADATA.forSource(provider.getProviderType()), 
    							"Unable to drop the column [{0}] from the schema. {1}",
    							column.getColumnLabel() == null ? column.getColumnName() : column.getColumnLabel()
    							, StringUtils.getMessage(e));
    						
    				}
    				
    				throw e;
                }
            }           
        }
        
        // True when at least one add, rename, type, size or drop statement succeeded; a failed
        // statement throws instead.
        return schemaModified;
	}
	
	/**
	 * Adds the given columns to the table in one ALTER TABLE statement rendered by the Sqlite
	 * dialect.
	 */
	protected void addColumns(TableReference source, TableInfo[] columns, int sizeFactor) throws Exception {
		if (source == null || columns == null || columns.length == 0) {
			throw new Exception("Lack of table name or the column information for adding column.");
		}
		
		ExpressionList exprList = new ExpressionList();
        for (TableInfo column: columns) { 
        	   Rule rule =  RuleFactory.fromColumn(column);   
        	   rule.included = true;
        	   
        	   if (column.getDataType() == java.sql.Types.VARCHAR || column.getDataType() == java.sql.Types.CHAR) {
        		   // Size -1 gets the largest int as its length; otherwise the length is size
        		   // times sizeFactor, so 40 with factor 2 gives "80".
        		   if (column.getColumnSize() == -1) {
        			    rule.length = "" + Integer.MAX_VALUE;  
        		   } else {
        			    rule.length = "" + column.getColumnSize() * sizeFactor;  
        		   }
                    
               }        	
               exprList.add(rule);
               
        }

        AddColumnAction addCommand = new AddColumnAction(exprList, false, false);
        AlterTableStatement alterTableCommand = new AlterTableStatement(false, addCommand);
        alterTableCommand.setTable(source);
        SqlDialect builder = SqlDialect.forName("Sqlite");
        QueryRequest request = new QueryRequest(SqlStatement.parse(builder.formatCommand(alterTableCommand)), 1);
        
        // Logged at severity 2, while create, drop and column drop log at 4.
        logQuery(logger, 2, request.getSql(), null);
        
        SessionContext session = null;
    	ResultCursor cursor = null;
    	
    	try {
    		session = provider.openSession(request);
    		cursor = provider.openCursor(session, new Parameters(), 0);
    	} finally {
    		if (cursor != null) {
    			try { cursor.close(); } catch (Exception ex) { }
    		}
    		
    		if (session != null) {
    			try { session.close(); } catch (Exception e) { }
    		}
    	}
		
	}
	
	/**
	 * Alters one cache column to the new column's definition while keeping the cache column's
	 * name.
	 */
	protected void changeColumnType(TableReference source, TableInfo oldColumn, TableInfo newColumn, int sizeFactor) throws Exception {
		if (source == null || oldColumn == null || newColumn == null) {
			throw new Exception("Lack of the table name or the column information for changing column data type or column size or scale.");
		}
		
		ExpressionList exprList = new ExpressionList();
		Rule rule =  RuleFactory.fromColumn(newColumn);
		// The existing cache name, so the statement targets the column already in the table.
		rule.name = oldColumn.getColumnName();
		
		if (newColumn.getDataType() == java.sql.Types.VARCHAR || newColumn.getDataType() == java.sql.Types.CHAR) {
			rule.length = "" + newColumn.getColumnSize() * sizeFactor;            
        } else if (newColumn.getDataType() == java.sql.Types.DECIMAL) {
        	// Decimal precision and scale never shrink: with cache precision 18 and source
        	// precision 10 the rule keeps 18, and the same holds for scale.
        	if (oldColumn.getNumericPrecision() > newColumn.getNumericPrecision()) {
        		rule.length = "" + oldColumn.getNumericPrecision();
        	}
        	
        	if (oldColumn.getNumericScale() > newColumn.getNumericScale()) {
        		rule.scale = "" + oldColumn.getNumericScale();
        	}
        }
		
        exprList.add(rule);
        
        AlterColumnStatement altetCommand = new AlterColumnStatement(exprList);
        
        AlterTableStatement alterTableCommand = new AlterTableStatement(null);
        alterTableCommand.setTable(source);
        alterTableCommand.setAction(altetCommand);
        
        // Rendered through the default dialect's runner, not the Sqlite dialect that create and
        // add use.
        SqlDialect builder = SqlDialect.createDefault();
	    builder.addCommand(alterTableCommand);
	    QueryRequest request = new QueryRequest(SqlStatement.parse(builder.getRunner()), 1);
        logQuery(logger, 2, request.getSql(), null);
        
        SessionContext session = null;
    	ResultCursor cursor = null;
    	
    	try {
    		session = provider.openSession(request);
    		cursor = provider.openCursor(session, new Parameters(), 0);
    	} finally {
    		if (cursor != null) {
    			try { cursor.close(); } catch (Exception ex) { }
    		}
    		
    		if (session != null) {
    			try { session.close(); } catch (Exception e) { }
    		}
    	}
	}
	
	/**
	 * Renames oldColumn's name to newColumn's label, so callers pass the cache column first and
	 * the source column second.
	 */
	protected void renameColumn(TableReference source, TableInfo oldColumn, TableInfo newColumn) throws Exception {
		if (source == null || oldColumn == null || newColumn == null) {
			throw new Exception("Lack of the table name or the column information for changing column name.");
		}
		    		
        ColumnIdentifier oldName = new ColumnIdentifier(oldColumn.getColumnName());		        
        // The label, not the name, becomes the new column name; this matches flag 4, which is set
        // when the label differs from the cache name.
        ColumnIdentifier newName = new ColumnIdentifier(newColumn.getColumnLabel());      
	    		
		RenameColumnAction renameCommand = new RenameColumnAction(oldName, newName);
		
		AlterTableStatement alterTableCommand = new AlterTableStatement(null);
        alterTableCommand.setTable(source);
        alterTableCommand.setAction(renameCommand);
		
		SqlDialect builder = SqlDialect.createDefault();
	    builder.addCommand(alterTableCommand);
	    QueryRequest request = new QueryRequest(SqlStatement.parse(builder.getRunner()), 1);
        logQuery(logger, 2, request.getSql(), null);		
        
        SessionContext session = null;
    	ResultCursor cursor = null;
    	
    	try {
    		session = provider.openSession(request);
    		cursor = provider.openCursor(session, new Parameters(), 0);
    	} finally {
    		if (cursor != null) {
    			try { cursor.close(); } catch (Exception ex) { }
    		}
    		
    		if (session != null) {
    			try { session.close(); } catch (Exception e) { }
    		}
    	}		
	}
	
	/**
	 * Drops one column by name, using a rule that carries only that name, through the Sqlite
	 * dialect.
	 */
	protected void dropColumn(TableReference source, TableInfo column) throws Exception {
		String columnName = column.getColumnName();

		if (source == null  || StringUtils.isEmpty(columnName)) {			
			throw new Exception("Lack of the table name or the column name for dropping column.");
		}
		
		Rule rule = new Rule();
		ExpressionList list = new ExpressionList();
		list.add(rule);
		rule.name = columnName;
					        
        DropColumnCommand dropCommand = new DropColumnCommand(list, false);
        
        AlterTableStatement alterTableCommand = new AlterTableStatement(false, dropCommand);
        alterTableCommand.setTable(source);
		
		SqlDialect builder = SqlDialect.forName("Sqlite");
        QueryRequest request = new QueryRequest(SqlStatement.parse(builder.formatCommand(alterTableCommand)), 1);
        
		logQuery(logger, 4, request.getSql(), null);
        
        SessionContext session = null;
    	ResultCursor cursor = null;
    	
    	try {
    		session = provider.openSession(request);
    		cursor = provider.openCursor(session, new Parameters(), 0);
    	} finally {
    		if (cursor != null) {
    			try { cursor.close(); } catch (Exception ex) { }
    		}
    		
    		if (session != null) {
    			try { session.close(); } catch (Exception e) { }
    		}
    	}
	
	}

	/*
	 * Compares the data types of the two columns: returns the type change flag when
	 * the source type is wider than the target type within the same type family,
	 * or when the source is a string type of another type.
	 */
	protected int compareColumnType(TableInfo source, TableInfo target) {
		int change = 0;
		int oldType = source.getDataType();
		int newType = target.getDataType();
        // The lists are built once per instance, on first use; their order is the width ranking.
        if (numericTypes == null) {
			numericTypes = new ArrayList<Integer>();
			numericTypes.add(java.sql.Types.TINYINT);  //-6
			numericTypes.add(java.sql.Types.SMALLINT); //5
			numericTypes.add(java.sql.Types.INTEGER); //4
			numericTypes.add(java.sql.Types.BIGINT); //-5
			numericTypes.add(java.sql.Types.DECIMAL); //3
			
		}
		
		if (floatTypes == null) {
			floatTypes = new ArrayList<Integer>();
			floatTypes.add(java.sql.Types.FLOAT); //6
			floatTypes.add(java.sql.Types.DOUBLE); //8
		}
		
		// Equal types never flag a change.
		if (oldType != newType) {
			// Example: a source BIGINT (index 3) against a cache INTEGER (index 2) sets flag 2; a
			// source SMALLINT against a cache BIGINT does not.
			if (numericTypes.contains(oldType) && numericTypes.contains(newType)) {
				boolean verify = isWiderThan(oldType, newType, numericTypes);
				if (verify) {
				    change |= 2;
				}
				
			} else if (floatTypes.contains(oldType) && floatTypes.contains(newType)) {
				boolean verify = isWiderThan(oldType, newType, floatTypes);
                if (verify) {
                   change |= 2;
                }
				
			} else if (oldType == java.sql.Types.VARCHAR || oldType == java.sql.Types.CHAR || oldType == java.sql.Types.CLOB) {
			    change |= 2;
			}
		
        }
		return change;
	}
	
	/*
	 *verify the precision, scale and length of the two columns are appropriate with the datatype 
	 */
	protected int checkColumnSize(TableInfo source, TableInfo target, int sizeFactor, TypeInfo sqliteType) {
		int change = 0;
		int type = source.getDataType();
        // Only same-type pairs are checked here; differing types are handled by compareColumnType.
        if (type == target.getDataType()) {
            switch (type) {
                case java.sql.Types.VARCHAR:
                case java.sql.Types.CHAR: 
                    // The cache length is divided by sizeFactor, using integer division, to
                    // compare in source units. Example: cache 200 with factor 2 gives 100; source
                    // 100 passes, and source 120 sets flag 1 unless the cache type can truncate
                    // text. Size -1 is never flagged.
                    if (source.getColumnSize() != -1 && source.getColumnSize() > target.getColumnSize() / sizeFactor) {               
                            if (sqliteType == null || !sqliteType.textTruncatable) {
                               change |= 1;
                            }
                        
                    }
                break;
                case java.sql.Types.DECIMAL:       
                    // A larger precision or a larger scale in the source flags a size change.
                    if (source.getNumericPrecision() > target.getNumericPrecision() || source.getNumericScale() > target.getNumericScale()) {
                        if (sqliteType == null || !sqliteType.numericTruncatable) {
                           change |= 1;
                        }		  		                              
                    }
                break;
                case java.sql.Types.DOUBLE:
                case java.sql.Types.FLOAT:
                    if (source.getNumericPrecision() > target.getNumericPrecision()) {
                        if  (sqliteType == null || !sqliteType.numericTruncatable) {
                          change |= 1;
                        }
	                }
		        break;
               case java.sql.Types.TIME:
               case java.sql.Types.TIMESTAMP:
                    // For time types only the scale is compared.
                    if (source.getNumericScale() > target.getNumericScale()) {
		          if (sqliteType == null || !sqliteType.numericTruncatable) {
		              change |= 1;
		          }
	             }
		      break;
	        }	
        }
		return change;
	}

	
	/**
	 * Compares the source column with the given target column.
	 *
	 * @param source the source column in the new table mapping.
	 * @param target the target column in the previous table mapping.
	 * @param options the options used for comparison (case sensitivity or size factor).
	 */
	protected ColumnChange compareColumns(TableInfo source, TableInfo target, TransferOptions options) {		
		int flags = 0;
		String oldName = source.getColumnName();
		String oldAlias = source.getColumnLabel();
		String newName = target.getColumnName();

		// Flag 4 means the source label differs from the cache name while the source name matches
		// it. Example: name cust_id, label CustomerId and cache column cust_id set flag 4.
		if (!TableUtils.namesEqual(oldAlias, newName, options.caseSensitive) && 
				TableUtils.namesEqual(oldName, newName, options.caseSensitive)) {
			flags |= 4;
	    }

		String typeName = null;
        TypeInfo sqliteType = null; 
		
		try {
			// A TIMESTAMP cache column counts as zone-aware unless its IsLocalDateTime attribute
			// is true, and it is then looked up as TIMESTAMP_TZ.
			if (target.getDataType() == java.sql.Types.TIMESTAMP && StringUtils.toBoolean(target.getAttribute("IsLocalDateTime"), false) == false) {
				// with time zone
				typeName = "TIMESTAMP_TZ";
			} else {
				// RealDbExtendDataType, when present, replaces the JDBC type for the type-name
				// lookup; -1 means the attribute is absent.
				int realType = StringUtils.toInt(target.getAttribute("RealDbExtendDataType"), -1);
			
			    typeName = realType == -1 ? CacheProvider.typeName(target.getDataType()) : CacheProvider.typeName(realType);
			}
		} catch (Exception e) {
			// If reading the attributes failed, only the RealDbExtendDataType lookup is retried,
			// falling back to the JDBC type.
			int realType = -1;
			try {
				realType = StringUtils.toInt(target.getAttribute("RealDbExtendDataType"), -1);
			} catch (Exception e1) {      
			}
			typeName = realType == -1 ? CacheProvider.typeName(target.getDataType()) : CacheProvider.typeName(realType);
		}

		try {
            boolean isUnsigned = StringUtils.toBoolean(target.getAttribute("IsUnsigned"), false);
            // Any exception in this block is ignored; sqliteType stays null if the lookup itself
            // failed, and the comparison still goes ahead.
            sqliteType = provider.getTypeInfo(typeName, target.getColumnSize(), target.getNumericPrecision(), target.getNumericScale(), isUnsigned);

            // A DECIMAL source whose cache type is not DECIMAL is compared as the type the cache
            // would store it as.
            if (source.getDataType() == java.sql.Types.DECIMAL  && sqliteType.jdbcType != java.sql.Types.DECIMAL) {
            	// Both values fall back to 38 when they cannot be read as an int.
            	int sqliteTypeDefaultPrecision = StringUtils.toInt(String.valueOf(sqliteType.precision), 38);
            	int sqliteTypeDefaultMaxPrecision = StringUtils.toInt(sqliteType.maxPrecision, 38);
            	// map a decimal source column without a decimal cache type to a VARCHAR, FLOAT or DOUBLE column
                boolean castUp = false;
            	int newSize = -1;
            	String newType = null;
            	// A precision of 0 or less is compared as VARCHAR(129).
            	if (source.getNumericPrecision() <= 0) {
            		castUp = true;
            		newType = "VARCHAR";
            		newSize = 129;
				}
            	else {
            		if (source.getNumericPrecision() >= source.getNumericScale()) {
            			// Example: precision 50 and scale 2 with a maximum of 38 become
            			// VARCHAR(52); precision 20 with a maximum of 38 stays as it is.
            			if (source.getNumericPrecision() > sqliteTypeDefaultMaxPrecision) {
            				castUp = true;
            				newType = "VARCHAR";
                            newSize = Math.abs(source.getNumericPrecision()) + 2;
                        }
                    }
                    else if (source.getNumericPrecision() < source.getNumericScale()){
						// Scale above precision: precision 5 maps to FLOAT, precision 10 maps to
						// DOUBLE, and precision 20 with scale 25 maps to VARCHAR(27).
						if (source.getNumericPrecision() < 7)  {
							castUp = true;
							newType = "FLOAT";
                        }
                        else if (source.getNumericPrecision() < 15) {
                        	castUp = true;
							newType = "DOUBLE";
                        }
                        else {
							castUp = true;
							newType = "VARCHAR";
                            newSize = Math.abs(source.getNumericScale()) + 2;
                        }
					}            		
				}

            	if (castUp) {
					// The replacement source keeps its names and default value but takes the cast
					// type's JDBC type and the new size, which stays -1 for FLOAT and DOUBLE; the
					// later checks compare against this replacement.
					sqliteType = provider.getTypeInfo(newType, newSize, source.getNumericPrecision(), source.getNumericScale(), isUnsigned);
					//Update the source type for comparisons with Sqlite column
					source = new TableInfo(source.getCatalogName(), source.getOwner(), source.getDefaultValue(), 
							source.getColumnName(), source.getColumnLabel(), sqliteType.jdbcType, newSize);
            	}
			}

        } catch (Exception e) {
        }
		
		// Support level 2 skips the type and size checks, so only a name flag can remain.
		if (sqliteType == null || sqliteType.supportLevel != 2) {
		   flags |= compareColumnType(source, target);
		   flags |= checkColumnSize(source, target, options.sizeFactor, sqliteType);	
		}
		
		// The change records the source column, which may be the replacement built above.
		return new ColumnChange(source, target, flags);
	}
	
	/**
	 * Logs the specified query to the data source.
	 *
	 * @param logger the logger object for logging the query.
	 * @param query the query to log.
	 */
	protected void logQuery(ConnectionListener logger, int severity, SqlStatement query, Parameters queryParams) {
		// Nothing is logged without a logger and a query.
		if (logger == null || query == null) {
			return;
		}
		
		StringBuffer sb = new StringBuffer();
		// The query is cast to Sql to read its text.
		sb.append(Messages.format("Executing cache query: [{0}]", new Object[] { ((Sql) query).getQueryText() }));
		
		// format and append the parameters, if any
		String paramsText = formatArgs(queryParams);
		// Every call in this class passes null parameters, so formatArgs returns an empty string
		// and no Args part is added.
		if (!StringUtils.isEmpty(paramsText)) {
			sb.append(" ").append(Messages.format("Args: [{0}].", new Object[] { paramsText }));
		}
		
		// Always logged under the CACHE category for the provider type.
		logger.log(severity, LogCategory.CACHE.forSource(provider.getProviderType()), sb.toString());
	}
	
	protected void log(int severity, LogCategory category, String message, Object... args) {
		// Forwards to the logger when one is set, so callers need no null check.
		if (logger != null) {
			logger.log(severity, category, message, args);
		}
	}
	
	/**
	 * Formats the arguments as string.
	 */
	protected static String formatArgs(Parameters queryParams) {
		StringBuffer sb = new StringBuffer();
		
		if (queryParams != null) {
			// The counter advances for every parameter, so unnamed ones are named by their
			// position. Example: a named a=1 followed by an unnamed 2 gives a='1',p2='2'.
			int paramIndex = 1;
			for (QueryParameter p : queryParams) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				
				String paramName = p.getName() == null ? "p" + paramIndex : p.getName();
				Object value = p.getValue();
				
				// Null values print as the text NULL inside quotes.
				if (value == null) {
					value = "NULL";
				}
				
				sb.append(paramName).append("=").append("'").append(value).append("'");
				paramIndex++;
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Picks the transfer mode: in history mode 3 when appendOnly is set, else 1; modes 1 and 2 may
	 * drop to mode 3; any other mode is returned unchanged.
	 */
	private int optimizeAction(ConnectionListener logger, TableReference source, TableState state, int mode, TransferOptions options) {
		if (options.historyMode) {
			return options.appendOnly ? 3 : 1;
		} else if (mode == 1 || mode == 2) {
			// Read as (not created and not truncated) or alwaysOptimize. A table created or
			// truncated in this run gets mode 3 directly, unless alwaysOptimize forces the key
			// check.
			if (!state.created && !state.truncated || options.alwaysOptimize) {
				boolean hasPrimaryKey = false;
	        	TableInfo[] columns = state.columns;
	        	for (TableInfo col : columns) {
	        		if (col.isKey()) {
	        			hasPrimaryKey = true;
	        			break;
	        		}
				}
	        	// With no key column and a key mode other than 1, insert-only mode 3 is used.
	        	// Example: mode 1, an existing table without a key and keyMode 0 give 3.
	        	if (!hasPrimaryKey && options.keyMode != 1) {
	        		if (logger != null) {
	        		    logger.log(5, LogCategory.OPTIMIZATION.forSource(provider.getProviderType()), 
	        				"Optimize the action to Insert Only since there's no primary key found in the table '{0}'", 
	        				source.quote('[',']'));			            		
	        		}
	        		return 3;
	        	}
	        	return mode;
			}
			return 3;
		}
		
		return mode;
	}

	/**
	 * Splits the layouts into three groups: source columns missing from the cache, matched pairs
	 * whose compareColumns flags are non-zero, and cache columns that no source column matched.
	 */
	private ColumnDiff diffColumns(TableInfo[] source, TableInfo[] target, TransferOptions options) throws Exception {
		List<TableInfo> added = new ArrayList<TableInfo>();
		List<ColumnChange> changed = new ArrayList<ColumnChange>();
		
		// Starts with every cache column; each match removes one, so whatever remains is the
		// removed set.
		TableList removed = new TableList(target);

		// detect the column changes between the source and target      
        for (TableInfo s : source) {
        	// Select the column name based on the Alias and then the Name
        	int index = TableUtils.indexOfColumn(target, s.getColumnLabel(), options.caseSensitive);          	
        	// The label is tried first, then the name, so a source column whose label differs from
        	// its cache name still matches by name and gets flag 4.
        	if (index == -1) {
        		index = TableUtils.indexOfColumn(target, s.getColumnName(), options.caseSensitive);
        	}
            if (index > -1)
            {
            	// column exists in both tables
            	TableInfo t = target[index];
            	ColumnChange c = compareColumns(s, t, options);
            	removed.remove(t);
            	
            	if (c.flags > 0){
            		changed.add(c);
            	}
            }
            else
            {
            	// new column has been added
            	added.add(s);
            }                	
        }

        // convert the change lists
        ColumnDiff diff = new ColumnDiff();
        diff.added = (TableInfo[])added.toArray(new TableInfo[added.size()]);
        diff.changed = (ColumnChange[])changed.toArray(new ColumnChange[changed.size()]);
        diff.removed = removed.toArray();        
        
        return diff;
	}
	
	 /**
     * Creates a row transfer class based on the given options and transfer type.
     *
     * @param options the transfer options.
     * @param transferType the type of the transfer to create.
     */
    private Transfer createTransfer(TransferOptions options, int transferType) throws Exception {
        Transfer transfer = null;

        // With option 2 the transfer type picks the class, and types outside 1 to 5 throw.
        if (options.isSet(2)) {
	        switch (transferType) {
	        case 1:
	            transfer = new BulkCopyTransfer(provider, logger, bulkMode);
	            break;
	        case 2: 
	            transfer = new BulkLoadTransfer(provider, logger, bulkMode);
	            break;
	        case 3:
	            transfer = new InsertTransfer(provider, logger, bulkMode);
	            break;
	        case 4:
	            transfer = new UpdateTransfer(provider, logger, bulkMode);
	            break;
	        case 5:
	            transfer = new UpsertExecutor(provider, logger, bulkMode);
	            break;
	        default:
	        	throw new Exception("Unable the transfer rows because the 'Bulk Write Mode' is not supported.");
	        }           
        } else if (options.isSet(4)) {
        	// With only option 4, the type is ignored: history mode uses BulkCopyTransfer and
        	// otherwise RowTransfer is used.
        	if (options.historyMode) {
        		transfer = new BulkCopyTransfer(provider, logger, bulkMode);
    	    } else {
    	    	transfer = new RowTransfer(provider, logger, bulkMode);
    	    }
    	} else {
    		// Having neither option set is an error.
    		throw new Exception("Unable the transfer rows because the 'Bulk Transfer Action' is not supported.");
    	}

        return transfer;
    }
    
	/**
	 * Merges the source column changes into the cached column list.
	 *
	 * @param columns the source columns.  
 	 */
	private TableInfo[] reconcileColumns(TableReference source, TableInfo[] columns, 
		TableInfo[] oldColumns, TransferOptions options) throws Exception {
		// With no cache columns, the converted source columns are used.
		if (oldColumns == null || oldColumns.length == 0) {
			return TableUtils.getColumns(columns, provider);
		}
		
		// With option 1 set and permission 1, the source layout replaces the cache layout.
		if (options.isSet(1) && options.isAllowed(1)) {
			return TableUtils.getColumns(columns, provider);
		}
		
		ColumnDiff diff = diffColumns(columns, oldColumns, options);		

		// A TableList built from the cache columns; entries are replaced with new TableInfo
		// copies, appended or removed.
		TableList newColumns = new TableList(oldColumns);

        // add the new columns
        for (TableInfo column: diff.added) {
        	// Permission 2 is needed for new columns; without it the first new column throws.
        	if (!options.isAllowed(2))
            {
                throw Messages.createException(null, "", "Unable to cache data. The table schema has been modified.", new Object[0]);
            }

        	newColumns.add(column);
        }
        
        // process the modified columns
        for (ColumnChange change: diff.changed) {
        	if (change.hasFlag(4)) {
        		if (!options.isAllowed(8))
        		{
        			// Without permission 8, the continue also skips this column's type and size
        			// handling.
        			continue;
        		}

                TableInfo newColumn = change.targetColumn;
                int index = newColumns.indexOf(newColumn);
                if (index > -1)
            	{
            		TableInfo old = newColumn;
                    // The entry is replaced by a copy built from the cache column's own fields.
                    newColumn = TableInfo.copy(old, old.getCatalogName(), old.getTableName(), old.getSchemaName(), old.getOwner(), 
                    	old.getDefaultValue(), old.getColumnName(), old.getColumnLabel(), old.getDataType(), 
                    	old.getTypeName(), old.getColumnSize(), 
                    	old.getNumericPrecision(), old.getNumericScale(), old.isNullable(), 
                    	old.isComputed(), old.isUnique(), old.isHidden(), 
                    	old.isReadOnly(), old.isKey(), old.isIndexed(), 
                    	old.isComputed(), old.isSearchable());
            		newColumns.set(index, newColumn);
            	}                        
        	}
        	
        	// Character sizes are scaled by sizeFactor, so VARCHAR 40 with factor 2 gives 80;
        	// other types keep their size.
        	int size = (change.sourceColumn.getDataType() == java.sql.Types.VARCHAR || change.sourceColumn.getDataType() == java.sql.Types.CHAR) ? (change.sourceColumn.getColumnSize() * options.sizeFactor) : change.sourceColumn.getColumnSize();
        	
        	if (change.hasFlag(2)) {
        		// With permission 32 the entry takes the source's type, type name, scaled size,
        		// precision and scale, but keeps its own name, label and flags.
        		if (options.isAllowed(32)) {
	        		TableInfo newColumn = change.targetColumn;
	        		int index = newColumns.indexOf(newColumn);
	                if (index > -1)
	            	{
	            		TableInfo old = newColumn;
	                    newColumn = TableInfo.copy(old, old.getCatalogName(), old.getTableName(), old.getSchemaName(), old.getOwner(), 
	                    	old.getDefaultValue(), old.getColumnName(), old.getColumnLabel(), 
	                    	change.sourceColumn.getDataType(), change.sourceColumn.getTypeName(), 
	                    	size, 
	                    	change.sourceColumn.getNumericPrecision(), change.sourceColumn.getNumericScale(),
	                    	old.isNullable(), 
	                    	old.isComputed(), old.isUnique(), old.isHidden(), 
	                    	old.isReadOnly(), old.isKey(), old.isIndexed(), 
	                    	old.isComputed(), old.isSearchable());
	                    newColumns.set(index, newColumn);
	            	}
        		}
        	} else if (change.hasFlag(1)) {
        		// With permission 16 only the size changes.
        		if (options.isAllowed(16)) {
	        		TableInfo newColumn = change.targetColumn;
	        		int index = newColumns.indexOf(newColumn);
	                if (index > -1)
	            	{
	            		TableInfo old = newColumn;
	                    newColumn = TableInfo.copy(old, old.getCatalogName(), old.getTableName(), old.getSchemaName(), old.getOwner(), 
	                    	old.getDefaultValue(), old.getColumnName(), old.getColumnLabel(), 
	                    	old.getDataType(), old.getTypeName(), 
	                    	size, 
	                    	old.getNumericPrecision(), old.getNumericScale(), 
	                    	old.isNullable(), 
	                    	old.isComputed(), old.isUnique(), old.isHidden(), 
	                    	old.isReadOnly(), old.isKey(), old.isIndexed(), 
	                    	old.isComputed(), old.isSearchable());
	                    newColumns.set(index, newColumn);
	            	}
        		}
        	} 
        }

        // process the removed columns
        for (TableInfo column: diff.removed) {
        	// Permission 4 removes cache columns that no source column matched.
        	if (options.isAllowed(4)) {
        		// drop from the cache
        		newColumns.remove(column);
        	}
        }

        // The table is altered by the same diff rules; the returned list comes from the merge
        // above whether or not the alteration changes anything.
        if (provider.supports(2)) {
			// alter table schema to match the new specifications
        	alterTableSchema(source, columns, oldColumns, options);
		}
        
        return  newColumns.toArray();
	}
	
	private boolean isWiderThan(int one, int other, List<Integer> list) {
		// True when one sits later in the ranking than other; callers check membership first,
		// since an absent type would have index -1.
		if (list.indexOf(one) > list.indexOf(other)) {
			return true;
		}
		return false;
	}
	
	private boolean hasSyncColumns(TableInfo[] columns) {
		boolean flag = false;
		for (int i = 0; i < columns.length; i++) {
			String columnName = columns[i].getColumnName();
			// Any one of the three sync column names, tested with StringUtils.matches, marks the
			// table as history-mode.
			if (StringUtils.matches(columnName, "_cdatasync_start") ||
			    StringUtils.matches(columnName, "_cdatasync_end") ||
			    StringUtils.matches(columnName, "_cdatasync_active"))	{
			    flag = true;
			    break;
			}	
		}
		
		return flag;
	}
	
	private TableInfo[] filterColumns(TableInfo[] columns, String[] excludeColumns, ConnectionListener logger) {				    
		    // A null column array passes through as null.
		    if (columns == null) {
		    	return columns;
		    }
		    
		    ArrayList<TableInfo> columnsTemp = new ArrayList<TableInfo>();
		    for (int i = 0; i < columns.length; i++) {
		    	TableInfo column = columns[i];
			    // The key and exclusion test comes first, so a read-only key or excluded column is
			    // kept unchanged; read-only columns are dropped, hidden ones kept, and every other
			    // column is replaced by a hidden copy.
			    if (column.isKey() || StringUtils.contains(excludeColumns, column.getColumnName())) {
				    columnsTemp.add(column);
				    continue;
			    }		
				
				if (column.isReadOnly()) {
					if (logger != null) {
						logger.log(5, LogCategory.CORE, 
								"Discard the readOnly column: " + column.getColumnName());						
			        }
					continue;
				}
				
				if (column.isHidden()) {
					columnsTemp.add(column);
					continue;
				}
				
				TableInfo newColumn = null;
				// The copy differs from the column only in the hidden flag, which is set true.
				newColumn = TableInfo.copy(column, column.getCatalogName(), column.getTableName(), column.getSchemaName(), column.getOwner(), 
					column.getDefaultValue(), column.getColumnName(), column.getColumnLabel(), 
					column.getDataType(), column.getTypeName(), column.getColumnSize(), column.getNumericPrecision(), column.getNumericScale(), 
					column.isNullable(), column.isComputed(), column.isUnique(), true, //enforce hidden to be true
					column.isReadOnly(), column.isKey(),	column.isIndexed(), column.isComputed(),	column.isSearchable()
				);
										
				// add the hidden copy of the column
				columnsTemp.add(newColumn);
		    }
		  
		    return columnsTemp.toArray(new TableInfo[0]);
	}
	
	/**
	 * Result of diffColumns: added source columns, removed cache columns and flagged changes.
	 */
	class ColumnDiff {
        public TableInfo[] added;
        public TableInfo[] removed;
        public ColumnChange[] changed;
    }	
	
	/**
     * Stores the table mapping information and temp table state.
     */
    class TableState {
    	/**
    	 * Set by resolveColumns or truncateTable; handed the table when a transfer fails, and
    	 * cleaned up when execute finishes without keepState.
    	 */
    	public TableBackup backup = null;
        /**
         * Filtered destination columns; null means execute must resolve the table again.
         */
        public TableInfo[] columns = null;
        /**
         * Entries are indexes into columns, or -1 when there is no match, as executeTransfer reads
         * them.
         */
        public Integer[] columnMap = null;
        /**
         * True when the cache table exists after resolution; truncation requires it.
         */
        public boolean exists = false;
        /**
         * Set when this run created the table; it blocks truncation and steers optimizeAction.
         */
        public boolean created = false;
        /**
         * Set after a successful truncate and read by optimizeAction.
         */
        public boolean truncated = false;
    }

}
