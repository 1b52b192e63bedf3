// Stand-in for Play services' OnSuccessListener.
package b.a.b.a.f;

public interface e<T>
{
    void a(T result);
}
