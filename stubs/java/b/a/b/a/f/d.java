// Stand-in for Play services' OnFailureListener.
package b.a.b.a.f;

public interface d
{
    void a(Exception e);
}
