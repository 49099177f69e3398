package SyviTra;

/**
 * Parses PUT <local file> INTO <stage> [OVERWRITE] from the raw statement text.
 */
public class PutCommand extends Command
{
    private String sourcePath;
    private String localFile;
    private String stageLocation;
    private boolean overwrite;
    
    public PutCommand(final TokenReader tokenizer, final SqlParseContext connectionSettings6) throws Exception {
        super(connectionSettings6);
        // The outer tokenizer is drained only so the raw text can be taken back whole.
        while (!tokenizer.isAtEnd()) {
            tokenizer.next();
        }
        this.sourcePath = tokenizer.getText();
        final TokenReader statementTokenizer = new TokenReader(TextConverter.convert(this.sourcePath));
        statementTokenizer.expect("PUT");
        this.localFile = statementTokenizer.next().value;
        statementTokenizer.expect("INTO");
        this.stageLocation = statementTokenizer.next().value;
        // A statement with nothing after the stage depends on how next() behaves at the end.
        if (statementTokenizer.next().value.equals("OVERWRITE")) {
            this.overwrite = true;
        }
        // Any tokens after OVERWRITE are read and ignored.
        while (!statementTokenizer.isAtEnd()) {
            statementTokenizer.next();
        }
    }
    
    /**
     * Used by clone(), which fills every field through copyFrom.
     */
    protected PutCommand(final SqlParseContext connectionSettings6) {
        super(connectionSettings6);
    }
    
    /**
     * Requires a nonempty path naming an existing file.
     */
    public void validateLocalPath(final String s) throws Exception {
        if (StringUtils.isEmpty(s)) {
            throw ExceptionUtils.build(new ErrorBuilder("Local path cannot be empty"));
        }
        if (!StringUtils.isFile(s)) {
            throw ExceptionUtils.build(new ErrorBuilder("'" + s + "' is not a file"));
        }
    }
    
    public String getLocalFile() {
        return this.localFile;
    }
    
    /**
     * The quotes are stripped here; getRawStageLocation keeps them.
     */
    public String getStageLocation() {
        return PathUtils.stripQuotes(this.stageLocation);
    }
    
    public String getRawStageLocation() {
        return this.stageLocation;
    }
    
    public boolean isOverwrite() {
        return this.overwrite;
    }
    
    /**
     * PUT has no sub-elements for visitors.
     */
    @Override
    public void accept(final SettingVisitor visitor) throws Exception {
    }
    
    @Override
    public Object clone() {
        final PutCommand copy = new PutCommand(null);
        copy.copyFrom(this);
        return copy;
    }
    
    @Override
    protected void copyFrom(final Command command) {
        super.copyFrom(command);
        final PutCommand source = (PutCommand)command;
        this.sourcePath = source.sourcePath;
        this.localFile = source.localFile;
        this.stageLocation = source.stageLocation;
        this.overwrite = source.overwrite;
    }
    
    @Override
    public String toString() {
        return this.sourcePath;
    }
}
