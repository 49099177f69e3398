package SyviTra;

import java.security.SecureRandom;

/**
 * Overwrites buffers with random bytes and makes sure no byte is zero.
 */
public class SecureRandomWiper extends WiperBase
{
	private byte[] seed=null; 
	private String algorithm="";	
	private boolean useNonce=false;
	private SecureRandom random=null;
	
	public SecureRandomWiper()
	{
		this(false,"",null);
	}
	public SecureRandomWiper(boolean useNonce, String algorithm, byte[] seed)
	{
		this.useNonce=useNonce;
		this.seed=seed;
		this.algorithm=(algorithm!=null?algorithm:"");
	}
	/**
	 * The generator is created lazily, once, under a lock. Later calls use it without the lock.
	 */
	public void fillRandom(byte[] gooResult)
	{
		synchronized (this)
		{
			if (this.random==null)
				this.random=this.createRandom();
		}
		this.random.nextBytes(gooResult);
	}
	// Overwrites the array with random bytes, none of which is zero.
	@Override
	public void wipe(byte[] value2Wipe)
	{
		if (value2Wipe==null || value2Wipe.length==0) return;

		this.fillRandom(value2Wipe);

		// nonzeroRight scans from the end for nonzero bytes to swap into zero slots.
		int nonzeroRight=value2Wipe.length - 1;
		for (int i=0; i < value2Wipe.length; i++)
		{
			if (value2Wipe[i]!=0) continue;
			
			// implies there is zero byte in this.value2Wipe[i]
			while (nonzeroRight > i && value2Wipe[nonzeroRight]==0)	nonzeroRight--;
			// Every byte from i onward is zero, so those bytes are refilled below.
			if (nonzeroRight <= i) break; // all remains are zero bytes.
			// move this.value2Wipe[nonzeroRight] to this.value2Wipe[i]
			value2Wipe[i]=value2Wipe[nonzeroRight];
			value2Wipe[nonzeroRight]=0;
		}

		// If no more zero bytes and last byte is not zero, return.
		if (nonzeroRight==value2Wipe.length - 1 && value2Wipe[nonzeroRight]!=0)
			return;

		// Must have changed the last byte to '0' or have more zeros, so need set them.

		byte[] more=new byte[value2Wipe.length - nonzeroRight];
		// The recursion ends once a random fill contains no zero bytes.
		this.wipe(more); // now more is random with no zeros.
		System.arraycopy(more, 0, value2Wipe, nonzeroRight, more.length);
	}
	private SecureRandom createRandom()
	{
		SecureRandom random=null;
		try
		{
			// The BCFIPS provider must be installed. useNonce selects its nonce-and-IV generator.
			if (this.algorithm.equals("BCFIPS"))
			{
				if (this.useNonce)
					random=SecureRandom.getInstance("NONCEANDIV", "BCFIPS");
				else
					random=SecureRandom.getInstance("DEFAULT", "BCFIPS");
			}
			else if (this.algorithm.length() > 0)
			{
				String[] defaultAlgorithms={
					this.algorithm,
					"NativePRNGNonBlocking",
					"Windows-PRNG",
					"SHA1PRNG", 
				};
				
				for (int i=0; i < defaultAlgorithms.length; i++)
				{
					try
					{
						random=SecureRandom.getInstance(defaultAlgorithms[i]);
						break;
					}
					catch (Exception err)
					{
						if (i==defaultAlgorithms.length - 1)
							throw new ArgumentException(err);
						
					}
				}
			}
			else
			{
				random=new SecureRandom();
			}
			if (random==null)
				throw new ArgumentException("Cannot create SecureRandom.");

			// A non-empty seed is added to the generator. An empty or null seed leaves it unseeded
			// by the caller.
			if (this.seed!=null&& this.seed.length > 0 )
				random.setSeed(this.seed);

			return (random);
		}
		catch (Exception err)
		{
			throw new ArgumentException(err);
		}
	}	
}
