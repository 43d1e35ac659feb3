package unnamed;

/**
 * Interface For Callback Functions Where Arguments Are Received As An Array
 * */
public interface VarargsCallback {
    
    /**
     * Interface For Callback Functions Where Arguments Are Received As An Array
     * 
     * @param args Arguments Supplied to the callback
     * */
    void call(Object... args);
    
}
