package pl.quaderex.publisher.authorization;

/**
 * Answer of the register request: result 1 means success, 0 carries the server's message.
 */
public class RegisterResult
{
	private int mResult;
	private String mMessage;

	public RegisterResult()
	{
	}

	public int getResult()
	{
		return mResult;
	}

	public void setResult(int result)
	{
		mResult = result;
	}

	public String getMessage()
	{
		return mMessage;
	}

	public void setMessage(String message)
	{
		mMessage = message;
	}
}
