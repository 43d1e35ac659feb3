/*
 * Typed fluent wrapper over the base builder pz. Each named method forwards to a one-letter base
 * method and returns this typed as RequestBuilder2. Each overridden one-letter method except m
 * routes back through the matching named method, so calls through either type reach the same base
 * call. The constructor passes h40.class to the base and then installs a new k60 through
 * useDefaultTransition. c() and d() call applyCenterCrop and applyFitCenter, which pass c.n() and
 * c.o() to transforms.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

public class RequestBuilder2<ModelType> extends pz<ModelType, m20, w40, h40>
{
    public RequestBuilder2(final Context context, final Class<ModelType> clazz, final d60<ModelType, m20, w40, h40> provider, final tz glide, final u50 tracker, final o50 lifecycleListener) {
        super(context, clazz, provider, h40.class, glide, tracker, lifecycleListener);
        this.useDefaultTransition();
    }
    
    public RequestBuilder2<ModelType> addRequestListener(final l00<m20, w40> listener) {
        // This must call super.h, not this.h. Because h is overridden to call this method, this.h
        // would recurse until the stack overflows. The same pairing holds for every named method
        // below.
        super.h(listener);
        return this;
    }
    
    @Override
    public pz h(final l00 listener) {
        this.addRequestListener(listener);
        return this;
    }
    
    public RequestBuilder2<ModelType> applyCenterCrop() {
        return this.transforms(c.n());
    }
    
    public RequestBuilder2<ModelType> applyFitCenter() {
        return this.transforms(c.o());
    }
    
    @Override
    public RequestBuilder2<ModelType> clone() {
        return (RequestBuilder2<ModelType>)super.clone();
    }
    
    @Override
    public a70<h40> m(final ImageView imageView) {
        return super.m(imageView);
    }
    
    public final RequestBuilder2<ModelType> useDefaultTransition() {
        // The method is final, and the constructor calls it. A subclass therefore cannot replace
        // what runs before its own fields are set.
        super.b(new k60<>());
        return this;
    }
    
    public RequestBuilder2<ModelType> signature(final y00 signature) {
        super.i(signature);
        return this;
    }
    
    @Override
    public pz i(final y00 signature) {
        this.signature(signature);
        return this;
    }
    
    public RequestBuilder2<ModelType> placeholderId(final int resId) {
        super.k(resId);
        return this;
    }
    
    public RequestBuilder2<ModelType> load(final ModelType modelType) {
        super.p(modelType);
        return this;
    }
    
    public RequestBuilder2<ModelType> override(final int width, final int height) {
        super.r(width, height);
        return this;
    }
    
    public RequestBuilder2<ModelType> timeout(final int timeout) {
        super.u(timeout);
        return this;
    }
    
    public RequestBuilder2<ModelType> transform(final j00 transformation) {
        super.v(transformation);
        return this;
    }
    
    public RequestBuilder2<ModelType> skipMemoryCache(final boolean skip) {
        super.w(skip);
        return this;
    }
    
    public RequestBuilder2<ModelType> transition(final i00<m20> transition) {
        super.y(transition);
        return this;
    }
    
    public RequestBuilder2<ModelType> transforms(final n00<w40>... array) {
        super.z(array);
        return this;
    }
    
    @Override
    public pz z(final n00[] array) {
        this.transforms(array);
        return this;
    }
    
    @Override
    public void c() {
        this.applyCenterCrop();
    }
    
    @Override
    public void d() {
        this.applyFitCenter();
    }
    
    @Override
    public pz p(final Object o) {
        // The cast is erased and checks nothing at runtime. A model of the wrong type passes here
        // and fails only where it is later used as ModelType.
        this.load((ModelType)o);
        return this;
    }
    
    @Override
    public pz r(final int width, final int height) {
        this.override(width, height);
        return this;
    }
    
    @Override
    public pz v(final j00 transformation) {
        this.transform(transformation);
        return this;
    }
    
    @Override
    public pz w(final boolean skip) {
        this.skipMemoryCache(skip);
        return this;
    }
    
    @Override
    public pz y(final i00 transition) {
        this.transition(transition);
        return this;
    }
}
