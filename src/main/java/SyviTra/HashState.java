/*
 * A 256-bit variant of the Sha512Digest engine: it sets the output size and replaces the eight
 * initial state words, leaving all other processing to the superclass.
 */
package SyviTra;

public class HashState extends Sha512Digest {
    public HashState() {
        this.hashSizeBits = 256;
        this.reset();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        HashState res = new HashState();
        this.copyStateTo(res);
        return res;
    }

    @Override
    public void reset() {
        // super.reset() must run first; the assignments below follow it so that they overwrite
        // whatever state it loads.
        super.reset();
        // SHA-512/256 initial hash values
        this.state[0] = 2463787394917988140L;
        this.state[1] = -6965556091613846334L;
        this.state[2] = 2563595384472711505L;
        this.state[3] = -7622211418569250115L;
        this.state[4] = -7626776825740460061L;
        this.state[5] = -4729309413028513390L;
        this.state[6] = 3098927326965381290L;
        this.state[7] = 1060366662362279074L;
    }
}
