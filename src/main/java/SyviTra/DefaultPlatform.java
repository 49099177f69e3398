package SyviTra;

/**
 * The platform used when the OS is neither Mac nor Unix. It hands out no key material: both tables
 * stay as the caller's zeroed arrays.
 */
class DefaultPlatform extends MachineInfo implements ByteCodec2 {
	@Override
	public String getName() {
		return "LKVNX";
	}

	@Override
	public void writeBytes(byte[] b) {
	}

	@Override
	public void readBytes(byte[] b) {
	}
}
