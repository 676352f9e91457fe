/*
 * Keeps one error status per thread. getInstance looks up the calling thread in a ThreadValueMap
 * and, on first use, creates a state reset to code 0, "OK" and empty details.
 */
package unnamed;

// Thread specific basic error builtins
public final class ErrorState
{
  private static ThreadValueMap states;

  static
  {
    states = new ThreadValueMap();
  }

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
    info = new ErrorInfo();
    reset();
  }

  /**
   * Leaves the details unchanged; within this class only reset clears them.
   */
  public final void setStatus(int errorCode, String message)
  {
    info.message = message;
    info.code = errorCode;
  }

  private void setDetails(String detail1, String detail2, String detail3)
  {
    info.detail2 = detail2;
    info.detail1 = detail1;
    info.detail3 = detail3;
  }

  public final void reset()
  {
    setStatus(0, "OK");
    setDetails("", "", "");
  }

}
