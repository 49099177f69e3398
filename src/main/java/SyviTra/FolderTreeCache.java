package SyviTra;

import java.util.Vector;

/**
 * Caches path-to-id pairs for a folder tree; pathStack and idStack are parallel lists, so every
 * add or remove must touch both at the same index.
 */
class FolderTreeCache extends TreeBase {

   private FileEventListener listener;
   private  StringList idStack;
   private  StringList pathStack;
   public boolean deleting;

   public FolderTreeCache(Object handle, Object parentHandle, FileEventListener listener) {
      super(handle, parentHandle);
      this.idStack = new StringList();
      this.pathStack = new StringList();
      this.listener = listener;
      this.deleting = false;
   }

   @Override
   protected void onEvent(FileEvent event) {
      if (listener != null)
         listener.setFileEvent(event);
   }

   /**
    * Reseeds the cache with the root. Mode 2 maps "/" to the current path; mode 3 adds the current
    * path's first part; other modes fetch the "root" entry.
    */
   private void rebuildRoot() {

      this.idStack.clear();

      this.pathStack.clear();

      int mode = getMode();

      DriveEntry binding =  new DriveEntry();

      if ((mode == 2) || (mode == 3)) {
         String initialPath = getCurrentPath();

         if (countEntries(initialPath) > 0) {
            setPath(initialPath);

            Vector parts = getPathParts();

            if (parts.size() > 0) {
               String part = ((DriveParent)parts.get(0)).getName();

               AdditionalData build = new AdditionalData();

               this.idStack.add(initialPath);
               build.append('/');
               build.append(part);

               this.pathStack.add(build.getText());
            }
         }
         // In mode 2, initialPath is used even when countEntries found it empty.
         if (mode == 2) {
            this.idStack.add(initialPath);
            this.pathStack.add("/");
         }
      }

      if (mode != 2) {
         fetchEntry("root", "id", binding);
         this.idStack.add(binding.getId());
         this.pathStack.add("/");
      }
   }

   /**
    * Keeps the first id seen for a path; a later duplicate is ignored rather than overwritten.
    */
   private void putPath(String path, String id) {
      if (this.pathStack.indexOf(path) < 0) {
         this.pathStack.add(path);
         this.idStack.add(id);
      }
   }

   private void removePath(String path, boolean recurse) {
      if (recurse) {

         AdditionalData replied = new AdditionalData();

         // i-- offsets the removal so the element shifted into slot i is still checked.
         for (int i = 0; i < this.pathStack.size(); i++) {

            replied.set(this.pathStack.get(i));

            if (replied.isUnder(path)) {

               this.pathStack.removeAt(i);
               this.idStack.removeAt(i);

               i--;
            }
         }
      } else {
         int pos = this.pathStack.indexOf(path);

         if (pos > -1) {
            this.pathStack.removeAt(pos);
            this.idStack.removeAt(pos);
         }
      }
   }

   private void resolveId(String query, AdditionalData result) {

      // An empty query resolves to the root entry "/".
      if (countEntries(query) == 0)
         query = "/";

      int pos = this.pathStack.indexOf(query);

      if (pos > -1)
      {

         result.set(this.idStack.get(pos));
      }
   }

   // can return emty result if nothing exists
   private void resolvePath(String path, AdditionalData result, boolean force) {
      resolveChildren(path, result, force, false);
   }

   /**
    * Resolves path to an id, walking up to the nearest cached ancestor and listing children
    * downward, caching every child it passes. Throws when the parent is known but the name is not
    * among its children.
    */
   private void resolveChildren(String path, AdditionalData output, boolean force, boolean skipListing) {

      // Rebuilds the root when forced or on first use, since lookups rely on a cached "/" entry.
      if (force || this.pathStack.size() == 0) {
         try {
            rebuildRoot();
         }
         finally {
         }
      }

      resolveId(path, output);

      if (output.length() == 0) {
         // parent is located
         AdditionalData parentPath = new AdditionalData();

         AdditionalData currentName= new AdditionalData();
         AdditionalData currentPath = new AdditionalData();

         PathUtils.split(path, parentPath, currentName, false);

         resolvePath(parentPath.getText(), output, false);

         if (output.length() > 0)
         {

            // With skipListing, output holds the parent's id rather than the entry's.
            if (skipListing)
               return;

            // list the parent's children to find the entry
            AdditionalData parentTag = new AdditionalData();

            boolean found = false;

            getParams().clear();

            parentTag.append('\'');
            parentTag.append(output.getText());
            parentTag.append("' in parents and trashed=false");

            putParam("q", parentTag.getText());

            do {
               try {
                  loadPage();
               }
               finally {
               }

               for (int i = 0; i < getEntries().size(); i++) {
                  DriveEntry entry = (DriveEntry)getEntries().get(i);

                  currentPath.set(parentPath.getText());
                  currentPath.append('/');
                  currentPath.append(entry.getName());

                  // cache the entry
                  putPath(currentPath.getText(), entry.getId());

                  if (currentPath.matches(path)) {
                     output.set(entry.getId());
                     found = true;

                     break;
                  }
               }
            }
            while (countEntries(getNextToken()) > 0 && !found);

            if (!found) {
               output.clear();
               AdditionalData data = new AdditionalData();
               data.set("File not found: ");
               data.append(path);
               throw new ParseException(0x25c, data.getText());
            }
         }
      }
   }

   private boolean isFolder(String path) {
      boolean result = false;

      int mode = getMode();

      // Mode 2 treats every path as a folder; mode 3 checks whether the parent resolves to the
      // current path.
      if (mode == 2) {
         result = true;
      }
      else if (mode == 3) {
         String initialPath = getCurrentPath();

         if (countEntries(initialPath) > 0) {

            AdditionalData drt = new AdditionalData();


            AdditionalData baseParent = new AdditionalData();
            PathUtils.split(path, baseParent, drt, true);

            drt.clear();
            drt.append('/');
            drt.append(baseParent.getText());

            baseParent.set(drt.getText());

            drt.clear();
            resolveId(baseParent.getText(), drt);

            if (drt.matches(initialPath)) {
               result = true;
            }

         }
      }

      return result;
   }

   private void removeEntry(String path, boolean render) {
      AdditionalData entryId =  new AdditionalData();

      resolveChildren(path, entryId, false, render);

      if (entryId.length() > 0) {

         if (isFolder(path)) {
            deleteFolder(entryId.getText());
         }
         else {
            deleteFile(entryId.getText());
         }

         // A tree delete removes every cached path under the entry, not only the entry's own path.
         removePath(path, render);

      }
   }

   public void delete(String path) {
      removeEntry(path, false);
   }

   public void trash(String path) {
      AdditionalData entry = new AdditionalData();

      resolvePath(path, entry, false);

      if (entry.length() > 0) {

         update(entry.getText(), "");
      }
   }

   public boolean exists(String path) {
      AdditionalData entry =  new AdditionalData();

      // A missing file yields false instead of an exception.
      try
      {
         resolvePath(path, entry, false);
      }
      catch (ParseException e)
      {}

      return (entry.length() > 0);
   }

   public void purge(String path) {
      AdditionalData entryId = new AdditionalData();

      try {

         // Set only while resolving, and reset even if resolution throws.
         this.deleting = true;
         resolvePath(path, entryId, false);
      }
      finally {
         this.deleting = false;
      }

      if (entryId.length() > 0) {
         AdditionalData parentTag = new AdditionalData();

         getParams().clear();

         parentTag.append('\'');
         parentTag.append(entryId.getText());
         parentTag.append("' in parents and trashed=false");

         putParam("q", parentTag.getText());

         do {
            loadPage();
         }
         while (countEntries(getNextToken()) > 0);
      }
   }

   public void copy(String path, String mask) {
      AdditionalData entryId = new AdditionalData();

      resolvePath(path, entryId,  false);

      if (entryId.length() > 0) {
         DriveEntry entry = new DriveEntry();
         AdditionalData subPath = new AdditionalData();

         fetchEntry(copyName(mask, entryId.getText()), "*", entry);

         subPath.set(path);
         subPath.append('/');
         subPath.append(entry.getName());

         putPath(subPath.getText(), entry.getId());
      }
   }

   public void deleteTree(String path) {
      removeEntry(path, true);
   }


   public void rename(String path, String newname) {

      AdditionalData entryId =  new AdditionalData();

      resolvePath(path, entryId, false);

      if (entryId.length() > 0) {
         DriveEntry oid = new DriveEntry();

         AdditionalData diff = new AdditionalData();
         AdditionalData base = new AdditionalData();

         fetchEntry(entryId.getText(), "*", oid);

         oid.setName(newname);


         getEntries().clear();
         getEntries().add(oid);

         // The cache entry is replaced only after the renamed entry is sent; the new path keeps
         // the old parent.
         selectDirectory(oid.getId());

         removePath(path, false);

         PathUtils.split(path, diff, base, false);

         diff.append('/');
         diff.append(oid.getName());

         putPath(diff.getText(), oid.getId());
      }
   }

   public void upload(String path, String newName) {

      AdditionalData entryId = new AdditionalData();

      setIncludeTrashed(true);

      // 5MB max page
      setPageSize(5242880);

      resolvePath(path, entryId, false);

      if (entryId.length() > 0) {
         DriveEntry entry =  new DriveEntry();
         DriveEntry newEntry =  new DriveEntry();

         AdditionalData paths =  new AdditionalData();

         getEntries().clear();

         entry.setId(entryId.getText());

         getEntries().add(entry);

         String folderName  = translateName(newName, "");

         getEntries().clear();

         fetchEntry(folderName, "*", newEntry);

         paths.set(path);
         paths.append('/');
         paths.append(newEntry.getName());

         putPath(paths.getText(), newEntry.getId());
      }

   }

   public void move(String sourcePath, String destinationPath) {

      AdditionalData entryId = new AdditionalData();
      AdditionalData parentId = new AdditionalData();

      resolvePath(sourcePath, entryId, false);

      if (entryId.length() > 0) {

         AdditionalData parentPath = new AdditionalData();
         AdditionalData baseName = new AdditionalData();

         PathUtils.split(destinationPath, parentPath, baseName, false);

         // The parent is prefixed with "/" so it matches the absolute keys held in the cache.
         parentPath.setFormatted("/%s", parentPath.getText());

         resolvePath(parentPath.getText(), parentId, false);

         String resultId = moveEntry(entryId.getText(), baseName.getText(), parentId.getText());

         // The new path is cached only when a non-empty id comes back; the source path's entry is
         // left as it was.
         if (countEntries(resultId) > 0)

            putPath(destinationPath, resultId);
      }
   }
}
