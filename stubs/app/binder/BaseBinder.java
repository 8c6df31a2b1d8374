// Stand-in for Google Play services' base binder stub (common library) under its second name: it is
// BinderStub.
package app.binder;

public class BaseBinder extends BinderStub {
    protected BaseBinder(String descriptor) {
        super(descriptor);
    }
}
