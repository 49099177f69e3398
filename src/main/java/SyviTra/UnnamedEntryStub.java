/*
 * Declares an empty package-private subclass of BaseEntry that adds no members.
 */
package SyviTra;

class UnnamedEntryStub extends BaseEntry {}
