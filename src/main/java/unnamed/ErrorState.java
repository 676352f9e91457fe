package unnamed;

import java.util.Stack;

// Thread specific basic error builtins
public final class ErrorState
{
  private static ThreadValueMap states;

  static
  {
    states = new ThreadValueMap();
  }

  /**
   * Each thread gets its own instance, created on first use.
   */
  public static ErrorState getInstance()
  {
    ErrorState es = (ErrorState)states.get(Thread.currentThread());
    if (es == null)
    {
      es = new ErrorState();
      states.put(Thread.currentThread(), es);
    }
    return es;
  }

  private ErrorInfo info;

  private ErrorState()
  {
    new Stack();
    info = new ErrorInfo();
    reset();
  }

  public final void setStatus(int errorCode, String message)
  {
    info.message = message;
    info.code = errorCode;
  }

  /**
   * The parameters are offset by one from the fields: line2 goes to detail1.
   */
  private void setDetails(String line2, String line3, String line4)
  {
    info.detail2 = line3;
    info.detail1 = line2;
    info.detail3 = line4;
  }

  public final void reset()
  {
    // Code 0 with "OK" is the cleared state.
    setStatus(0, "OK");
    setDetails("", "", "");
  }

}
