/*
 * Counts bytes instead of storing them: every write passes its length to addBytes, which adds it
 * to the GraphRequest last given to setRequest and to a running total. Progress for each request
 * lives in progressMap, so setRequest must be called before that request's bytes are written.
 */
package unnamed;

import com.bumptech.glide.request.RequestListener;

import android.os.Handler;

import com.facebook.GraphRequest;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class RequestOutputStream extends OutputStream implements RequestListener {

  public final Handler handler;
  public int totalBytes;
  public final Map<GraphRequest, RequestProgress> progressMap;
  public RequestProgress currentProgress;
  public GraphRequest currentRequest;

  public RequestOutputStream(Handler handler) {
    progressMap = new HashMap<>();
    this.handler = handler;
  }

  @Override
  public void setRequest(GraphRequest request) {
    currentRequest = request;
    // Looking up an existing entry lets bytes for a request that was set earlier keep adding to
    // the same RequestProgress rather than starting a new one.
    currentProgress = request != null ? progressMap.get(request) : null;
  }

  public void addBytes(long size) {
    if (currentProgress == null) {
      currentProgress = new RequestProgress(handler, currentRequest);
      progressMap.put(currentRequest, currentProgress);
    }

    currentProgress.addProgress(size);

    totalBytes += size;
  }

  public int getTotalBytes() {
    return totalBytes;
  }

  public Map<GraphRequest, RequestProgress> getProgressMap() {
    return progressMap;
  }

  @Override
  public void write(byte[] buffer) {
    addBytes(buffer.length);
  }

  @Override
  public void write(byte[] buffer, int offset, int count) {
    addBytes(count);
  }

  @Override
  public void write(int oneByte) {
    addBytes(1L);
  }
}
