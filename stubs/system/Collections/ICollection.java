// Stand-in for the .NET class library: a collection that can be enumerated.
package system.Collections;

public interface ICollection
{
    IEnumerator GetEnumerator();
}
