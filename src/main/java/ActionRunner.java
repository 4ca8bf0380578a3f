/**
 * Captures a view and a state when built, then sets that state on the view whenever run is called.
 */
public class ActionRunner
    implements Runnable
{

    public ActionRunner(GameView view, int state, int arg)
    {
        this.view = view;
        this.state = state;
    }

    public void run()
    {
        view.setState(state);
    }

    GameView view;

    int state;
}
