package SyviTra;

/**
 * What a module's jar says of itself in its manifest, with the jar's path and file name.
 */
class ModuleInfo
{
	public String fileName;
	public String path;
	public String company;
	public String configuration;
	public String copyright;
	public String description;
	public String keywords;
	public String product;
	public String specificationTitle;
	public String url;
	public String implementationVersion;
	public String platforms;
}
