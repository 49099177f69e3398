/*
 * Supplies the BlockCipherStream base with 8-byte blocks, each transformed by codec through a
 * cipher object keyed with the given key.
 */
package SyviTra;

class BlockSourceStream extends BlockCipherStream {
	
	private Rc4Cipher blockSource = new Rc4Cipher();

    BlockSourceStream(byte[] key, byte[] src, int n, int count) {
        super(src, 8, 8, n, count, 8);
        // The key is set before the padded, block and keyed modes are switched on, so loadBlock
        // always runs with a keyed cipher.
        this.blockSource.setKey(key);
        blockMode = true;
        padded = true;
        keyed = true;
    }

    @Override
    protected void loadBlock() throws Exception {
        codec.transform(this.block, this.blockSource);
    }
    
}
