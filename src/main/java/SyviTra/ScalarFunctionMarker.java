package SyviTra;

public interface ScalarFunctionMarker extends FunctionMarker {
}
