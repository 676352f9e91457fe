/*
 * One error record holding a code, a message and three details; clone copies every field into a
 * new ErrorInfo.
 */
package unnamed;

final class ErrorInfo
{
  int code;
  String message;
  String detail1;
  String detail2;
  String detail3;

  ErrorInfo()
  {
  }

  @Override
  public final Object clone()
  {
    ErrorInfo ei = new ErrorInfo();
    ei.code = code;
    ei.message = message;
    ei.detail1 = detail1;
    ei.detail2 = detail2;
    ei.detail3 = detail3;
    return ei;
  }
}
