package SyviTra;

import java.util.Vector;

/**
 * 将调用转交给 ConfigHandler 的委托。
 */
public class HandlerDelegate {

    /**
     * Every call passes straight through; a null delegate fails on first use.
     */
    ConfigHandler delegate;

    /**
     * 创建委托。
     * @param delegate 被包装的处理程序。
     */
    public HandlerDelegate(ConfigHandler delegate) {
        this.delegate = delegate;
    }

    /**
     * 逐个添加列定义。
     * @param columns
     */
    public void addEntries(ColumnDef[] columns) {
        // Columns are added one at a time in array order.
        for(int i=0;i<columns.length;i++)
            this.delegate.addColumn(columns[i]);
    }

    /**
     * 添加连接配置。
     * @param cfg
     */
    public void addEntry(ConnectionConfig cfg) {
        this.delegate.addConfig(cfg);
    }

    public void reset() {
        this.delegate.reset();
    }

    public void addAll(Vector collection) throws Exception {
        this.delegate.addAll(collection);
    }

    public ConfigHandler getDelegate() {
        return this.delegate;
    }


}
