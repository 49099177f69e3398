package SyviTra;

/**
 * Base of entries; UnnamedEntryStub is a concrete subtype with nothing added.
 */
class BaseEntry {
}
