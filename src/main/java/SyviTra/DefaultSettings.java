/*
 * Settings preset that fixes size at 256 and kind at 136 before initialize runs; clone copies this
 * instance's state into a fresh preset.
 */
package SyviTra;

public class DefaultSettings extends BaseSettings {
    public DefaultSettings() {
        this.size = 256;
        this.kind = 136;
        this.initialize();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        DefaultSettings copy = new DefaultSettings();
        this.copyTo(copy);
        return copy;
    }
}
