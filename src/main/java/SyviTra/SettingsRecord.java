/*
 * Wraps a record whose numbered fields hold lock, offset, length, enabled, settings and read-only
 * values; getters pass 0 or false as fallbacks.
 */
package SyviTra;

class SettingsRecord extends BaseSettingsRecord {
	
	public long getOffset(){
		return asLong(getField(1), 0L);
	}   

	public long getLength(){
		return asLong(getField(2), 0L);
	}
	
	public boolean isEnabled() {
		return asBoolean(getField(3), false);
	}
	
	/**
	 * Builds a new Settings object from field 4 on each call.
	 */
	public Settings getSettings() {
		Settings scs = new Settings();
		scs.load(getField(4));
		
		return scs;		
	}

	public boolean hasLength()
	{
		return hasColumn(2);
	}

	public void setLocked(boolean enabled){
		setField(booleanValue(enabled), 0x0);
	}

	public void setOffset(long val){
		setField(longValue(val), 0x1);
	}
	
	public void setEnabled(boolean enabled){
		setField(booleanValue(enabled), 0x3);
	}      

	public void setSettings(Settings settings){
		setField(settings, 0x4);
	}
	
	public void setReadOnly(boolean val){
		setField(booleanValue(val), 0x5); 
	}

	/**
	 * New records start out marked read-only.
	 */
	public SettingsRecord() {
		setDescriptor(createDescriptor(21L));
		setFormat(0xc0);
		setReadOnly(true);
	}
}
