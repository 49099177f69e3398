/*
 * Groups one handler per service area with a default byte array; each handler field stays null
 * until it is assigned.
 */
package SyviTra;

class ServiceBundle {
  public SessionHandler sessionHandler = null;
  public ProtocolHandler protocolHandler = null;
  public StorageHandler storageHandler = null;
  public MetadataHandler metadataHandler = null;
  public QueryHandler queryHandler = null;
  public SecurityHandler securityHandler = null;
  public TransportHandler transportHandler = null;
  public byte[] defaultBytes = Constants.DEFAULT_BYTES;
}
