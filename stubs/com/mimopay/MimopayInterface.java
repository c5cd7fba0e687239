/* Stand-in for the Mimopay payment SDK, which no registry serves: how the SDK answers a payment. */
package com.mimopay;

import java.util.ArrayList;

public interface MimopayInterface {
	/** info is "SUCCESS", "UserCancelled", "ERROR" or "FATALERROR". */
	void onReturn(String info, ArrayList<String> params);
}
