// Stand-in for Play services' Task: synchronous, done when made; listeners run at once.
package b.a.b.a.f;

import android.app.Activity;

public class g<T>
{
    private final T r;
    private final Exception x;

    public g(T result, Exception failure)
    {
        r = result;
        x = failure;
    }

    public g<T> a(e<? super T> l)
    {
        if (x == null) l.a(r);
        return this;
    }

    public g<T> a(d l)
    {
        if (x != null) l.a(x);
        return this;
    }

    public g<T> a(c_2<T> l)
    {
        l.a(this);
        return this;
    }

    public g<T> a(Activity activity, c_2<T> l)
    {
        return a(l);
    }

    public <R> g<R> a(a_2<T, R> c)
    {
        try
        {
            return new g<>(c.a(this), null);
        }
        catch (Exception e)
        {
            return new g<>(null, e);
        }
    }

    public <R> g<R> b(a_2<T, g<R>> c)
    {
        try
        {
            return c.a(this);
        }
        catch (Exception e)
        {
            return new g<>(null, e);
        }
    }

    public T b()
    {
        if (x != null) throw new RuntimeException(x);
        return r;
    }

    public boolean d()
    {
        return x == null;
    }
}
