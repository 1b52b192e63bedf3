// Stand-in for Play services' OnCompleteListener.
package b.a.b.a.f;

public interface c_2<T>
{
    void a(g<T> task);
}
