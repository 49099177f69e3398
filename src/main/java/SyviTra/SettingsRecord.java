package SyviTra;

class SettingsRecord extends BaseSettingsRecord {
	
	/**
	 * Columns: 0 locked, 1 offset, 2 length, 3 enabled, 4 settings, 5 read-only. Absent values
	 * read as 0 or false.
	 */
	public long getOffset(){
		return asLong(getColumn(1), 0L);
	}   

	public long getLength(){
		return asLong(getColumn(2), 0L);
	}
	
	public boolean isEnabled() {
		return asBoolean(getColumn(3), false);
	}
	
	public Settings getSettings() {
		Settings scs = new Settings();
		scs.load(getColumn(4));
		
		return scs;		
	}

	public boolean hasLength()
	{
		return hasColumn(2);
	}

	public void setLocked(boolean enabled){
		setColumn(boolValue(enabled), 0x0);
	}

	public void setOffset(long val){
		setColumn(longValue(val), 0x1);
	}
	
	public void setEnabled(boolean enabled){
		setColumn(boolValue(enabled), 0x3);
	}      

	public void setSettings(Settings settings){
		setColumn(settings, 0x4);
	}
	
	public void setReadOnly(boolean val){
		setColumn(boolValue(val), 0x5); 
	}

	/**
	 * New records get type 21, flags 0xc0 and read-only set.
	 */
	public SettingsRecord() {
		setType(idValue(21L));
		setFlags(0xc0);
		setReadOnly(true);
	}
}
