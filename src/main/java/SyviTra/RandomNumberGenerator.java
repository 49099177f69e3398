package SyviTra;

/**
 * Uses an algorithm to create a pseudo-random number stream.
 */
public class RandomNumberGenerator implements RandomSource {
    /**
     * The ISAAC algorithm.
     */
    public static final int ISAAC = 0;
    
    /**
     * The Microsoft Cryptographic API algorithm.
     */
    public static final int MSCRYPTO_API = 1;
    
    /**
     * The Platform algorithm.
     */
    public static final int PLATFORM = 2;
    
    /**
     * The Secure Platform algorithm.
     */
    public static final int SECURE_PLATFORM = 3;
    
    /**
     * The RC4RANDOM algorithm.
     */
    public static final int RC4RANDOM = 4;
    
    private SecureRandomEngine engine = null;

    private RandomListener listener = null;

    /**
     * Creates a new RandomNumberGenerator instance.
     */
    public RandomNumberGenerator() {
	    this(null);
    }

    /**
     * Creates a new RandomNumberGenerator instance with a RandomListener.
     * @param listener Allows for logging.
     */
    public RandomNumberGenerator(RandomListener listener) {
	    this(listener, null);
    }

    /**
     * Creates a new RandomNumberGenerator instance with a RandomListener.
     * @param listener Allows for logging.
     * @param context The calling class.
     */
    public RandomNumberGenerator(RandomListener listener, Object context) {
	    this.listener = listener;
        try {
            // When no context is given, this generator itself serves as the engine's context.
            engine = new SecureRandomEngine(this, context == null ? this : context);
            // Initialize properties and store the resulting values.
            engine.initializing = true;
            engine.setAutoSeed(false);
            // The defaults are ISAAC, 100 rounds, key length 0, 16 discarded outputs, no auto-seed
            // and an empty seed.
            engine.setAlgorithm(ISAAC);
            engine.setRounds(100);
            engine.setKeyLength(0);
            engine.setDiscardCount(16);
            engine.setSeed(new byte[0]);
        }
        catch (ParseException ex) { }
        // If the engine constructor itself threw, engine is still null here and this line throws
        // NullPointerException.
        engine.initializing = false;
    }
    /**
     * Initializes the class with the function for receiving log messages.
     * @param listener The function that will receive a stream of log messages.
     */
    public void setListener(RandomListener listener) {
	    this.listener = listener;
    }

    /**
     * Gets or sets the algorithm used in the RandomNumberGenerator.
     * @return The algorithm used in the RandomNumberGenerator.
     */
    public int getAlgorithm() {
        return engine.getAlgorithm();
    }
 
    /**
     * Gets or sets the algorithm used in the RandomNumberGenerator.
     * @return The algorithm used in the RandomNumberGenerator.
     */
    public String getAlgorithmName() {
        try {
            int algorithm = getAlgorithm();
            switch (algorithm) {
                case ISAAC:
                    return "ISAAC";
                case MSCRYPTO_API:
                    return "MSCRYPTO_API";
                case PLATFORM:
                    return "PLATFORM";
                case SECURE_PLATFORM:
                    return "SECURE_PLATFORM";
                case RC4RANDOM:
                    return "RC4RANDOM";
                default:
                    // Any code outside 0..4 is reported as a runtime exception rather than a
                    // checked one.
                    throw new ParseException("The Enum value '" + algorithm + "' is invalid.");
            }
        }
        catch (ParseException ex) {
            throw new DigestRuntimeException(ex);
        }
    }
    /**
     * Gets or sets the algorithm used in the RandomNumberGenerator.
     * @param value The algorithm used in the RandomNumberGenerator.
     */
    public void setAlgorithm(int value) {
        try {
            engine.setAlgorithm(value);
        }
        catch (ParseException ex) {
            throw new DigestRuntimeException(ex);
        }
    }
    /**
     * Gets or sets the algorithm used in the RandomNumberGenerator.
     * @param value The algorithm used in the RandomNumberGenerator.
     */
    public void setAlgorithmName(String value) {
        try {
            if (value == null)
                throw new ParseException("The Enum string value can't be null.");
            // Names are matched case-insensitively against the constant names. Unknown names and
            // null throw DigestRuntimeException.
            if (value.equalsIgnoreCase("ISAAC"))
                setAlgorithm(ISAAC);
            else if (value.equalsIgnoreCase("MSCRYPTO_API"))
                setAlgorithm(MSCRYPTO_API);
            else if (value.equalsIgnoreCase("PLATFORM"))
                setAlgorithm(PLATFORM);
            else if (value.equalsIgnoreCase("SECURE_PLATFORM"))
                setAlgorithm(SECURE_PLATFORM);
            else if (value.equalsIgnoreCase("RC4RANDOM"))
                setAlgorithm(RC4RANDOM);
            else
                throw new ParseException("The Enum string value '" + value + "' is invalid.");
        }
        catch (ParseException ex) {
            throw new DigestRuntimeException(ex);
        }
    }
    /**
     * Gets or sets the number of rounds the algorithm performs.
     * @return The number of rounds the algorithm performs.
     */
    public int getRounds() {
        return engine.getRounds();
    }
    /**
     * Gets or sets the number of rounds the algorithm performs.
     * @param value The number of rounds the algorithm performs.
     */
    public void setRounds(int value) {
        try {
            engine.setRounds(value);
        }
        catch (ParseException ex) {
            throw new DigestRuntimeException(ex);
        }
    }

    /**
     * Gets or sets the length of the key.
     * @return The length of the key.
     */
    public int getKeyLength() {
        return engine.getKeyLength();
    }
 
    /**
     * Gets or sets the length of the key.
     * @param value The length of the key.
     */
    public void setKeyLength(int value) {
        try {
            engine.setKeyLength(value);
        }
        catch (ParseException ex) {
            throw new DigestRuntimeException(ex);
        }
    }

    /**
     * Gets or sets the Seed.
     * @return The seed used.
     */
    public byte[] getSeed() {
        return engine.getSeed();
    }
 
    /**
     * Gets or sets the number of discarded entry output.
    * @return The number of discarded entries output.
     */
    public int getDiscardCount() {
        return engine.getDiscardCount();
    }
 
    /**
     * Gets or sets the number of discarded entry output.
     * @param value The number of discarded entries output.
     */
    public void setDiscardCount(int value) {
        try {
            engine.setDiscardCount(value);
        }
        catch (ParseException ex) {
            throw new DigestRuntimeException(ex);
        }
    }

    /**
     * Gets the number of keys created from the same seed.
     * @return The number of keys created from the same seed.
     */
    public int getCounter() {
        return engine.getCounter();
    }
 
    /**
     * Gets the state of the engine.
     * @return The state of the engine.
     */
    public byte[] getState() {
        return engine.getState();
    }

    /**
     * Gets or sets the Seed.
     * @param value The seed used.
     */
    public void setSeed(byte[] value) {
        try {
            // The seed array is cloned, so later changes to the caller's array do not reach the
            // engine.
            engine.setSeed(value == null ? null : (byte[]) value.clone());
        }
        catch (ParseException ex) {
            throw new DigestRuntimeException(ex);
        }
    }
    /**
     * Sets the Seed.
     * @param value The seed used.
     * @param offset The start index of the Seed byte array.
     * @param length The byte array length.
     */
    public void setSeed(byte[] value, int offset, int length) {
        try {
            engine.setSeed(ByteUtils.copy(value, offset, length));
        }
        catch (ParseException ex) {
            throw new DigestRuntimeException(ex);
        }
    }
    /**
     * Sets the Seed from a string.
     * @param value The seed used.
     */
    public void setSeedFromString(String value) {
        try {
            // The string is converted to bytes using the engine's current charset.
            engine.setSeed(ByteUtils.toBytes(value, engine.getCharset()));
        }
        catch (ParseException ex) {
            throw new DigestRuntimeException(ex);
        }
    }

    /**
     * Overwrites the buffer with the next random bytes.
     */
    @Override
    public void process(byte[] buffer) {
        try {
            engine.process(buffer);
        }
        catch (ParseException ex) {
            throw new DigestRuntimeException(ex);
        }
    }

    /**
     * Passes a string to the engine and returns its result.
     */
    public String encryptString(String data) {
        try {
            return engine.encryptString(data);
        }
        catch (ParseException ex) {
            throw new DigestRuntimeException(ex);
        }
    }

    /**
     * Initializes the engine.
     */
    public void initialize() {
        try {
            engine.initialize();
        }
        catch (ParseException ex) {
            throw new DigestRuntimeException(ex);
        }
    }
    

    /**
     * Finishes the engine.
     */
    public void finish() {
        try {
            engine.finish();
        }
        catch (ParseException ex) {
            throw new DigestRuntimeException(ex);
        }
    }
    

    /**
     * Stirs the engine state.
     */
    public void stir() {
        try {
            engine.stir();
        }
        catch (ParseException ex) {
            throw new DigestRuntimeException(ex);
        }
    }
    
    /**
     * Releases the resources used by the RandomNumberGenerator object.
     */
    public void dispose() {
        try {
            // Calling dispose when no engine exists does nothing.
            if (engine != null)
                engine.dispose();
        }
        catch (ParseException ex) {
            throw new DigestRuntimeException(ex);
        }
    }
    
    /**
     * Passes a log message to the listener, if any.
     * @param event_level Log level of the event.
     * @param log_msg The string that will be logged.
     */
    public void log(int event_level, String log_msg)
    {
        // Without a listener, log messages are dropped.
        if (listener != null)
        	listener.log(event_level, log_msg);
    }

}
