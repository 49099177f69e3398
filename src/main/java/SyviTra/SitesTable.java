/*
 * Lists sites through a REST client. loadSites requests /sites plus the ListSitesParams query,
 * parses the JSON reply into SiteInfo entries and reports each through onEntry. Rows and columns
 * delivered by the base class through addRow and addColumn are kept in vectors exposed by getItems
 * and getColumns. handleProperty serves string-keyed settings, including resource columns held as
 * alternating name and value slots. Event callbacks go to the constructing parent when it is a
 * ClientEventListener, and are dropped otherwise.
 */
package SyviTra;

import java.util.Vector;

public class SitesTable extends JsonRestClient implements ClientEventListener {
  private Vector            rowSets    = new Vector();
  private Vector            columnDefs = new Vector();
  private Vector            sites      = new Vector();
  private AdditionalData    listParams = new AdditionalData();
  /**
   * Set only when the parent implements ClientEventListener; while it is null, every forwarding
   * method does nothing.
   */
  private ClientEventListener eventHandler = null;

  public SitesTable(
      Object parent,
      Object params) {
    super(parent, params);
    if (parent instanceof ClientEventListener) {
      this.eventHandler = (ClientEventListener)(parent);
    }
    // reset applies the defaults, including the "?search=*" list query.
    reset();
  }

  public void appendSearch(
      String search) {
    setSearchText(search);
  }

  public String getSearch() {
    return getSearchText();
  }

  @Override
  public Vector getItems() {
    return rowSets;
  }

  public Vector getRowSets() {
    return rowSets;
  }

  @Override
  public Vector getColumns() {
    return columnDefs;
  }

  public Vector getSites() {
    return sites;
  }

  @Override
  public void resetComponent() {
    super.resetComponent();
    // The base reset runs first, then this class's vectors and defaults are restored.
    reset();
  }

  public void refresh() {
    reload();
  }

  public void loadSites() {
    AdditionalData uri = new AdditionalData();
    buildSitesRequest(uri);
    // sites is cleared only after the request, just before parseSites refills it, so each call
    // replaces the earlier list.
    sendRequest(uri.getText(), 1, "");
    sites.clear();
    parseSites();
  }

  @Override
  protected String handleProperty(
      PropertyAccessor prop)
      throws ParseException {
    if (prop.is("ListSitesParams")) {
      if (prop.isGet()) {
        return listParams.getText();
      } else {
        listParams.setText(prop.getRawValue());
      }
    }
    else if (prop.is("SitesDisplayName") && prop.isGet()) {
      // A set of SitesDisplayName fails the test above and falls through to later branches, and
      // from there to super.handleProperty. The index is zero-based against sites; an index out of
      // range throws ParseException 605.
      int index = prop.getIndex();
      if (index >= 0 && index < sites.size()) {
        return ((SiteInfo)(sites.get(index))).getDisplayName();
      }
      throw new ParseException(605, "Invalid index.");
    }
    else if (prop.is("IncludeResourceColumns")) {
      if (prop.isGet()) {
        return this.includeResourceColumns ? "True" : "False";
      } else {
        this.includeResourceColumns = prop.getBoolean();
      }
    }
    else if (prop.is("ResourceColumnsCount")) {
      if (prop.isGet()) {
        // Each pair uses two adjacent slots, so the count is half the size; setting a count of 3
        // sizes the list to 6 slots.
        return (resourceColumns.size() / 2) + "";
      } else {
        resourceColumns.setSize(prop.getInt() * 2);
      }
    }
    else if (prop.is("ResourceColumnsName")) {
      int index = prop.getIndex();
      // The name of pair k sits at slot 2k; index 1 maps to slot 2 and is valid only when the size
      // exceeds 2.
      if (index < 0 || index * 2 >= resourceColumns.size()) {
        throw new ParseException(605, "Invalid index.");
      } else if (prop.isGet()) {
        return resourceColumns.get(index * 2);
      } else {
        resourceColumns.set(index * 2, prop.getValue());
      }
    }
    else if (prop.is("ResourceColumnsValue")) {
      int index = prop.getIndex();
      // The value of pair k sits at slot 2k+1; index 1 maps to slot 3 and needs a size of at least
      // 4.
      if (index < 0 || index * 2 + 1 >= resourceColumns.size()) {
        throw new ParseException(605, "Invalid index.");
      } else if (prop.isGet()) {
        return resourceColumns.get(index * 2 + 1);
      } else {
        String col = resourceColumns.get(index * 2);
        resourceColumns.set(index * 2 + 1, prop.getValue());
        // resourceValues is a flat name, value list searched by name. An absent name appends a new
        // pair; a found name has the slot after it overwritten.
        int i = resourceValues.indexOf(col);
        if (i < 0) {
          resourceValues.add(col);
          resourceValues.add(prop.getValue());
        } else {
          resourceValues.set(i + 1, prop.getValue());
        }
      }
    }
    else {
      return super.handleProperty(prop);
    }
    // A handled set returns an empty string; a handled get has already returned its value.
    return "";
  }

  @Override
  protected void addRow(SessionSettings item) {
    RowItem rowSet = new RowItem();
    rowSet.load(item);
    rowSets.add(rowSet);
  }

  @Override
  protected void clearRows() {
    rowSets.clear();
  }

  @Override
  protected void addColumn(ColumnDef col) {
    ColumnItem colInfo = new ColumnItem();
    colInfo.load(col);
    columnDefs.add(colInfo);
  }

  @Override
  protected void clearColumns() {
    columnDefs.clear();
  }

  @Override
  protected int getColumnCount() {
    return columnDefs.size();
  }

  @Override
  protected ColumnDef getColumn(int index) {
    return (ColumnDef)(columnDefs.get(index));
  }

  @Override
  protected void fireResourceEvent(
      String key,
      String value,
      String location,
      int pos,
      String item,
      String data) {
    // The pos argument is not passed on; the other five go to onResourceEvent, which forwards them
    // to the handler.
    onResourceEvent(key, value, location, item, data);
  }

  private void reset() {
    rowSets.clear();
    columnDefs.clear();
    sites.clear();
    setMode(2);
    // Default query, so an untouched table requests "/sites?search=*".
    listParams.setText("?search=*");
  }

  private void buildSitesRequest(
      AdditionalData uri) {
    // The list query is appended verbatim, so ListSitesParams must carry its own leading "?".
    uri.setText("/sites");
    uri.appendText(listParams.getText());
  }

  private void parseSites() {
    String json;
    String path;
    AdditionalData uri = new AdditionalData();
    // A reply with a /json/value array yields one SiteInfo per element; otherwise the whole /json
    // object is read as a single site.
    if (pathExists("/json/value")) {
      json = "/json/value";
      selectPath(json);
      int count = childCount();
      // Elements are addressed one-based, from /json/value/[1] to /json/value/[count].
      for (int i = 1; i <= count; i++) {
        SiteInfo ds = new SiteInfo();
        uri.setFormat("/json/value/[%d]", new Object[] {i});
        path = uri.getText();
        parseSiteFields(path, ds);
        sites.add(ds);
        // Each site is reported with its id, name and web URL as soon as it is parsed.
        onEntry(ds.getId(), ds.getName(), ds.getWebUrl());
      }
    } else {
      SiteInfo ds = new SiteInfo();
      path = "/json";
      parseSiteFields(path, ds);
      sites.add(ds);
      onEntry(ds.getId(), ds.getName(), ds.getWebUrl());
    }
  }

  private void parseSiteFields(
      String ds,
      SiteInfo folder) {
    // Each field is set only when selectChild finds the child path, such as
    // "/json/value/[2]/name"; missing fields are left as SiteInfo had them.
    if (selectChild(ds, "/id")) {
      folder.setId(currentText());
    }
    if (selectChild(ds, "/name")) {
      folder.setName(currentText());
    }
    if (selectChild(ds, "/webUrl")) {
      folder.setWebUrl(currentText());
    }
    if (selectChild(ds, "/displayName")) {
      folder.setDisplayName(currentText());
    }
  }

  @Override
  public void onResourceEvent(
      String key,
      String value,
      String location,
      String item,
      String data) {
    if (this.eventHandler != null) {
      this.eventHandler.onResourceEvent(key, value, location, item, data);
    }
  }

  @Override
  public void onEntry(
      String url,
      String file,
      String entity) {
    if (this.eventHandler != null) {
      this.eventHandler.onEntry(url, file, entity);
    }
  }

  @Override
  public void onProgress(
      final int i,
      final int i2,
      final boolean[] cancel) {
    if (this.eventHandler != null) {
      this.eventHandler.onProgress(i, i2, cancel);
    }
  }

  @Override
  public void onItemDetails(
      String content,
      String error,
      String subject,
      String bcc,
      int size,
      String link,
      String data,
      final long uid,
      String attachment,
      final boolean flag) {
    // The bcc argument is dropped; the remaining arguments are forwarded in order to onItem.
    onItem(content, error, subject, size, link, data, uid, attachment, flag);
  }

  @Override
  public void onItem(
      String method,
      String item,
      String key,
      int selectionLen,
      String delete,
      String attachment,
      long flag,
      String datapos,
      final boolean value) {
    if (this.eventHandler != null) {
      this.eventHandler.onItem(method, item, key, selectionLen, delete, attachment, flag, datapos, value);
    }
  }
}
