// Stand-in for the .NET class library: steps through a collection; MoveNext comes before the first get_Current.
package system.Collections;

public interface IEnumerator
{
    boolean MoveNext();

    Object get_Current();
}
