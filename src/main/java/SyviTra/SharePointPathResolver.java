package SyviTra;

class SharePointPathResolver extends SharePointClient
{
    private FileEventListener listener;

    // Default is false, but will be set in constructor. 
    public boolean filtering;

    private int resourceIndex;
    private boolean includeSubsites;

    /**
     * -1 unset, 0 root, 1 site, 2 document library, 3 a resource inside a library.
     */
    private int pathDepth;
    /**
     * Caches of the last site and library lookup, reused when the same segment is asked again.
     */
    private AdditionalData sitePath;
    private AdditionalData siteId;
    private AdditionalData libraryPath;
    private AdditionalData libraryId;
    /**
     * Site path of the last resolveSites, used to skip site lookup when a new path starts with it.
     */
    private AdditionalData pendingPath;

    public SharePointPathResolver(Object connection, Object lineagePublisher,
            FileEventListener listener)
    {
        super(connection, lineagePublisher);
        this.listener = listener;
        filtering = false;
    
        resourceIndex = -1;
        pathDepth = -1;
        includeSubsites = false;
        sitePath = new AdditionalData();
        siteId = new AdditionalData();
        libraryPath = new AdditionalData();
        libraryId = new AdditionalData();
        pendingPath = new AdditionalData();
    }

    @Override
    protected String resolveProperty(ConfigProperty prop)
        throws ParseException
    {
        if (prop.isNamed("SharePointResourceIndex")) {
            // Check whether the value is being read.
            if (prop.isRead()) {
                // Return the resourceIndex as a string.
                return resourceIndex + "";
            }
            // Set resourceIndex.
            resourceIndex = prop.getIntValue();
            // Return empty as flag.
            return "";
        } else if (prop.isNamed("IncludeSharePointSubsites")) {
            if (prop.isRead()) {
                return includeSubsites ? "True" : "False";
            } else {
                includeSubsites = prop.getBooleanValue();
                return "";
            }
        } else {
            // Pass it to the base class.
            return super.resolveProperty(prop);
        }
    }
    
    public void delete(String path) {
        resolvePath(path);
    
        // Only resources inside a library (depth 3) can be deleted.
        if (pathDepth < 3)
            throw new ParseException(601,
                    "Deleting Sites or Document Libraries is not supported. Target must be a resource within a Document Library.");
    
        deleteResource();
    }
    
    public void download(String path) {
        resolvePath(path);
    
        if (pathDepth < 3)
            throw new ParseException(601,
                    "The specified resource is a folder or container and cannot be downloaded.");
    
        downloadResource();
    }

    public boolean exists(String path) {
        try {
            resolvePath(path);
    
            // Root, sites and libraries need no further lookup; resolvePath already threw if they
            // were missing.
            if (pathDepth < 3)
                return true;
    
            getResource();
    
            return true;
        } catch (ParseException e) {
            // Any lookup failure, at any depth, reads as not existing.
            return false;
        }
    }
    
    public void list(String path) {
        resolvePath(path);
    
        switch (pathDepth) {
            case 0:    // Root: List sites.
                // Filtering is held on only around the root site listing.
                filtering = true;
    
                config("ListSitesParams=?search=*");
                listSites();
    
                filtering = false;
    
                String id;
                String title;
                String url;
    
                for (int i = 0; i < getSites().size(); i++) {
                    SiteInfo site = (SiteInfo) getSites().get(i);
                    id = site.getId();
                    title = site.getTitle();
                    url = site.getUrl();
    
                    // Skip subsite URLs at the root.
                    if (pathDepth > 0 || !isSiteUrl(url)) {
                        addSiteEntry(id, title, url);
                    }
                }
    
                break;
            case 1:    // Site: List document libraries, after listing subsites if includeSubsites is true.
                if (includeSubsites) {
                    AdditionalData target = new AdditionalData();
    
                    target.setValue("ListSitesParams=/");
                    target.append(getSiteId());
                    target.append("/sites");
    
                    config(target.getValue());
                    listSites();
                }
    
                // Repeats until the page marker is empty, so every page is read.
                do {
                    listDocumentLibraries();
                } while (lengthOf(getLibraryPageMarker()) > 0);
    
                break;
            case 2:    // Document library or resource: List folder contents page by page.
            case 3:
                do {
                    listResources();
                } while (lengthOf(getResourcePageMarker()) > 0);
    
                break;
        }
    }
    
    public void create(String path, String size) {
        resolvePath(path);
    
        // Creation needs an existing library, so depth 2 or 3 is accepted.
        if (pathDepth < 2)
            throw new ParseException(601,
                    "Creating Sites or Document Libraries is not supported. Target must be within an existing Document Library.");
    
        createFolder( size);
    }

    public void remove(String path) {
        delete(path);
    }
    
    public void rename(String srcPath, String destPath) {
        resolvePath(srcPath);
    
        if (pathDepth < 3)
            throw new ParseException(601,
                    "Renaming Sites or Document Libraries is not supported. Target must be a resource within a Document Library.");
    
        // Get the item.
        getResource();
    
        // Change the name.
        ((ResourceInfo) getResources().get(0)).setName(destPath);
    
        // Send the update.
        updateResource();
    }

    public void upload(String srcPath, String destPath) {
        resolvePath(srcPath);
    
        if (pathDepth < 2)
            throw new ParseException(601,
                    "Uploading directly to Sites or Root is not supported. Target must be a Document Library or a folder within it.");
    
        // Uploads always overwrite an existing file at the target.
        setOverwrite(true);
        uploadFile(destPath);
    }
    
    public void copy(String srcPath, String destPath) {
    
        // destPath must be within a Document Library.
        AdditionalData container = new AdditionalData();
        AdditionalData srcName = new AdditionalData();
    
        // Only the destination's container is resolved first; its last segment becomes the name of
        // the copy.
        PathUtils.split(destPath, container, srcName,
                false);
    
        resolvePath(container.getValue());
    
        if (pathDepth < 2)
            throw new ParseException(601,
                    "Copying to Sites or Root is not supported. Destination must be within a Document Library.");
    
        // The drive ID is taken before srcPath is resolved, because resolving it changes the
        // selected resource.
        getResource();
    
        String driveId = ((ResourceInfo)getResources().get(0)).getDriveId();
    
        // srcPath must be a resource within a Document Library.
        resolvePath(srcPath);
    
        if (pathDepth < 3)
            throw new ParseException(601,
                "Copying Sites or Document Libraries is not supported. Source must be a resource within a Document Library.");
    
        copyResource(driveId, srcName.getValue());
    }

    // Resolves the site, document library and resource path of the given path,
    // with filtering set while the path is resolved.
    private void resolvePath(String path) throws ParseException {
        filtering = true;
        // Reset so a failed resolution never leaves the previous depth behind.
        pathDepth = -1;
    
        AdditionalData pathEx = new AdditionalData();
    
        pathEx.setValue(path);
    
        // Try the cached site first.
        resolveSiteSegments(pathEx);
    
        // If resolveSiteSegments() resolved the site this pass, we don't
        // have do it again.
        if (pathDepth != 1)
            resolveSites(pathEx);
    
        // If we have segments left, see if they pertain to a document library.
        if (pathEx.length() > 0 && pathDepth != 0)
            resolveResources(pathEx);
    
        filtering = false;
    }

    private void resolveSiteSegments(AdditionalData pathEx) throws ParseException {
        // pendingPath and siteId are set by a previous resolveSites().
        // Outside subsites mode, if both are set and the path starts with
        // pendingPath, the cached site is reused.
        if (includeSubsites || pendingPath.length() == 0 || siteId.length() == 0)
            return;
    
        AdditionalData remainingPath = new AdditionalData();
        AdditionalData pending = new AdditionalData();
    
        remainingPath.setValue(pathEx.getValue());
        pending.setValue(pendingPath.getValue());
    
        // Compare the path segments to pendingPath.  If any of them differ,
        // the cached site does not apply.
        while (pending.length() > 0) {
            AdditionalData segment = new AdditionalData();
            AdditionalData pendingSeg = new AdditionalData();
    
            splitPath(remainingPath, segment);
            splitPath(pending, pendingSeg);
    
            // A shorter path gives empty segments that fail this comparison, so the cache is
            // skipped.
            if (compareIgnoreCase(segment.getValue(), pendingSeg.getValue()) != 0)
                return;
        }
    
        // The cached site matches.
        pathDepth = 1;
        // Drops the matched site segments, leaving the library and resource part.
        pathEx.setValue(remainingPath.getValue());
    
        // Select the cached site.
        setSiteId(siteId.getValue());
    }
    
    private void resolveSites(AdditionalData pathEx) throws ParseException {
    
        // Extract segment.
        AdditionalData segment = new AdditionalData();
        splitPath(pathEx, segment);
    
        // If the path has no segments, it refers to the root. 
        if (segment.length() == 0) {
            pathDepth = 0;
            return;
        }
    
        // Look up the site named by the segment.
        config("ListSitesParams=?search=*");
        findSite(segment);
    
        // The path contains at least one segment, so pathDepth is 1.
        pathDepth = 1;
    
        // In subsites mode, keep locating subsites while the next
        // segment names one.  accumulatedPath collects the consumed
        // segments of the site path.
        AdditionalData accumulatedPath = new AdditionalData();
        accumulatedPath.setValue(segment.getValue());
    
        while (pathEx.length() > 0) {
            // Peek at the next segment.
            AdditionalData nextSegment = new AdditionalData();
            // Reads the next segment without consuming it, so pathEx is unchanged if it names no
            // subsite.
            splitPathNoTrim(pathEx, nextSegment);
    
            // If there are no more segments, we're done.
            if (nextSegment.length() == 0 || !includeSubsites)
                break;
    
            // Remember the current site ID.
            AdditionalData libId = new AdditionalData();
            libId.setValue(siteId.getValue());
    
            // On failure this restores the cached site, so an unchanged ID means the segment is a
            // library.
            retrySiteLookup(nextSegment);
    
            // Stop when the lookup did not move to another site.
            if (compare(siteId.getValue(), libId.getValue()) == 0)
                break;
    
            // Otherwise consume the segment and add it to the accumulated
            // site path.
            AdditionalData actualSegment = new AdditionalData();
            splitPath(pathEx, actualSegment);
    
            accumulatedPath.append("/");
            accumulatedPath.append(actualSegment.getValue());
        }
    
        // Cache the accumulated site path.
        pendingPath.setValue(accumulatedPath.getValue());
    }
    
    private void resolveResources(AdditionalData pathEx) throws ParseException {
        AdditionalData remainingPath = new AdditionalData();
        splitPath(pathEx, remainingPath);
    
        if (remainingPath.length() > 0) {
            findLibrary(remainingPath);
    
            // The library was found, so we're at depth 2, or 3 when
            // a resource path follows.
            pathDepth = 2;
    
            if (pathEx.length() > 0)
                pathDepth++;
    
            // Set the resource path within the library.
            setResourcePath(pathEx);
        }
    }
    
    private void findSite(AdditionalData segment)
            throws ParseException {
        // If we already know the site ID for this segment, just select it.
        if (sitePath.length() > 0 && sitePath.contentEquals(segment.getValue())) {
            setSiteId(siteId.getValue());
            return;
        }
    
        boolean found = false;
    
        // List the available sites.
        listSites();
    
        // Scan the returned sites for a matching title.
        for (int i = 0; i < getSites().size(); i++) {
            SiteInfo site = (SiteInfo) getSites().get(i);
    
            String url = site.getUrl();
            String title = site.getTitle();
    
            // At depth 0 subsite URLs are excluded, so top-level titles alone can match.
            if ((pathDepth > 0 || !isSiteUrl(url)) && compareIgnoreCase(
                    segment.getValue(), title) == 0) {
                found = true;
    
                setSiteId(site.getId());
    
                // Cache the site path and ID for later use.
                sitePath.setValue(segment.getValue());
                siteId.setValue(site.getId());
    
                // Invalidate the library cache.  We just changed sites.
                libraryPath.clear();
                libraryId.clear();
    
                break;
            }
        }
    
        // If no match is found, throw a NOT EXISTS error.
        if (!found) {
            throw new ParseException(604,
                    "SharePoint site not found.");
        }
    }
    
    // Counts the slashes in the URL after the server name, ignoring a
    // trailing slash.  Three or more mean the URL belongs to a subsite.
    private boolean isSiteUrl(String url) {
        AdditionalData value = new AdditionalData();
        value.setValue(url);
    
        if (value.length() == 0)
            return false;
    
        // Locate the server name.
        int baseDomainOffset = value.find("://");
    
        if (baseDomainOffset == -1)
            return false;
    
        baseDomainOffset = value.indexOf("/", baseDomainOffset + 3);
    
        if (baseDomainOffset == -1)
            return false;
    
        int seps = 0;
    
        // Strip trailing slash.
        int end = value.length();
    
        if (value.charAt(end - 1) == '/')
            end--;
    
        // Count the slashes.
        for (int i = baseDomainOffset; i < end; i++)
            if (value.charAt(i) == '/')
                seps++;
    
        return seps >= 3;
    }

    // Looks up the segment among the subsites of the cached site.
    // If no subsite matches, the cached site is restored.
    private void retrySiteLookup(AdditionalData segment)
            throws ParseException {
        AdditionalData originalSiteId = new AdditionalData();
        AdditionalData originalSitePath = new AdditionalData();
    
        originalSiteId.setValue(siteId.getValue());
        originalSitePath.setValue(sitePath.getValue());
    
        AdditionalData target = new AdditionalData();
        target.setValue("ListSitesParams=/");
        target.append(originalSiteId.getValue());
        target.append("/sites");
    
        config(target.getValue());
    
        try {
            // Depth is already 1 here, so subsite URLs are allowed to match.
            findSite(segment);
            // Key the cached path by its parent so a top-level lookup of the same name misses it.
            sitePath.setValue(originalSitePath.getValue() + "/" + segment.getValue());
        } catch (ParseException e) {
            // Restore the previous site.
            siteId.setValue(originalSiteId.getValue());
            sitePath.setValue(originalSitePath.getValue());
        }
    }

    private void findLibrary(AdditionalData segment)
            throws ParseException {
    
        // If we already know the library ID for this segment, just select it.
        if (libraryPath.length() > 0 && libraryPath.contentEquals(segment.getValue())) {
            setDriveId(libraryId.getValue());
            return;
        }
    
        boolean found = false;
    
        // List the drives for the selected site.
        listDocumentLibraries();
    
        // Scan the returned libraries for a matching name.
        for (int i = 0; i < getDocumentLibraries().size(); i++) {
            LibraryInfo library = (LibraryInfo) getDocumentLibraries().get(i);
    
            if (compareIgnoreCase(segment.getValue(),
                    library.getName()) == 0) {
                found = true;
    
                setDriveId(library.getId());
    
                // Cache the library path and ID for later use.
                libraryPath.setValue(segment.getValue());
                libraryId.setValue(library.getId());
    
                break;
            }
        }
    
        // If no match is found, throw a NOT EXISTS error.
        if (!found) {
            throw new ParseException(604,
                    "SharePoint document library not found.");
        }
    }
    
    private void setResourcePath(AdditionalData resourcePath) {
        if (resourcePath.length() > 0) {
            // Prepend the path with a slash.
            AdditionalData initiator = new AdditionalData();
            initiator.setValue("/");
            initiator.append(resourcePath.getValue());
    
            setRemotePath(initiator.getValue());
        } else {
            // There is no resource on the path, default to the library root folder.
            setRemotePath("");
            setRemoteId("");
        }
    }
    
    private void splitPath(AdditionalData pathEx, AdditionalData segment) {
        AdditionalData next = new AdditionalData();
    
        // The last argument asks PathUtils to trim the segment.
        PathUtils.split(pathEx.getValue(), segment, next, true);
    
        pathEx.setValue(next.getValue());
    }

    /**
     * Same split as splitPath, but pathEx is never updated, which makes it a peek.
     */
    private void splitPathNoTrim(AdditionalData pathEx, AdditionalData segment) {
        AdditionalData next = new AdditionalData();
        PathUtils.split(pathEx.getValue(), segment, next, true);
    }
}
