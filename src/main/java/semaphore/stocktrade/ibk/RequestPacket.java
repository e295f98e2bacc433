/*
 * Outgoing request carrying a name, body bytes, code, option and tag. When asked to write itself,
 * it hands encoding to the shared XSession. The public next field lets packets be chained.
 */
package semaphore.stocktrade.ibk;

import android.util.Log;

import com.jaldevex.net.AbstractPacket;
import com.jaldevex.net.PacketEncoder;

import java.io.IOException;

import semaphore.stocktrade.core.TradeSession;

class RequestPacket extends AbstractPacket
{

	RequestPacket()
	{
		super();
	}

	RequestPacket(String request, boolean flag, byte data[], int code, int option, String tag)
	{
		requestName = request;
		checkFlag = flag;
		body = data;
		this.code = code;
		this.option = option;
		this.tag = tag;
	}

	@Override
	public boolean writeInto(PacketEncoder encoder)
		throws IOException
	{
		// The session comes from the TradeSession singleton at write time and must be an XSession,
		// or the cast throws.
		XSession session = (XSession)TradeSession.getInstance();
		// An inactive session makes the write report false without encoding anything.
		if (!session.isActive())
			return false;
		Log.e("lcw", (new StringBuilder("writeInto req=")).append(requestName).toString());
		session.encodePacket(this, encoder);
		return true;
	}

	public boolean isOrderRequest()
	{
		return XPacket.isOrderRequest(requestName);
	}

	public String getRequestName()
	{
		return requestName;
	}

	public RequestPacket next;
	boolean checkFlag;
	byte body[];
	int code;
	int option;
	String requestName;
	String tag;
}
