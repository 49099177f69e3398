/*
 * Keeps parameter arrays per integer handle, each wrapped in a ResultSetCacheRow that is built
 * with this registry. It also lazily creates one ValueConverter that every caller of
 * getValueBuffer shares.
 */
package SyviTra;

import java.util.Hashtable;

class ParameterRegistry {
    private Hashtable<Integer, ResultSetCacheRow> parameterSets = new Hashtable<>();
    private ValueConverter valueBuffer;

    public ParameterRegistry() {
    }

    /**
     * A null array returns early and leaves any earlier entry for the handle in place. Otherwise a
     * new row replaces the old one.
     */
    public void putParameters(final int handle, final Object[] params) {
        if (params == null) {
            return;
        }
        if (hasParameters(handle)) {
            removeParameters(handle);
        }
        final ResultSetCacheRow row = new ResultSetCacheRow(this, params);
        this.parameterSets.put(handle, row);
    }

    public void removeParameters(final int handle) {
        if (hasParameters(handle)) {
            this.parameterSets.remove(handle);
        }
    }

    public boolean hasParameters(final int handle) {
        return this.parameterSets.containsKey(handle) ? true : false;
    }

    public ResultSetCacheRow getParameters(final int handle) {
        if (hasParameters(handle)) {
            return this.parameterSets.get(handle);
        }
        return null;
    }
    
    ValueConverter getValueBuffer() {
        if (this.valueBuffer == null) {
            this.valueBuffer = new ValueConverter();
        }
        return this.valueBuffer;
    }
}
