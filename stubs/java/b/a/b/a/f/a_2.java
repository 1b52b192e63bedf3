// Stand-in for Play services' task Continuation.
package b.a.b.a.f;

public interface a_2<T, R>
{
    R a(g<T> task) throws Exception;
}
