/**
 * Holds a public progress counter that starts at zero and that any code can read or change.
 */
public class LoadingBar
{

    public int progress = 0;
}
