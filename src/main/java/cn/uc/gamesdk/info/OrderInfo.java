/*
 * A mutable pay-result record whose order id, amount, pay way and pay type are filled through
 * setters; only the pay way and its name can be read back here. Unset ints read 0 and unset
 * strings null.
 */
package cn.uc.gamesdk.info;

/**
 * A pay result handed to the game's listener.
 */
public class OrderInfo {
	private String orderId;
	/**
	 * Stored as a float, so fractional amounts are kept, unlike the int amount in PaymentInfo.
	 */
	private float orderAmount;
	private int payWay;
	private String payWayName;
	private int payType;
	private String payTypeName;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderAmount(float orderAmount) {
		this.orderAmount = orderAmount;
	}

	public int getPayWay() {
		return payWay;
	}

	public void setPayWay(int payWay) {
		this.payWay = payWay;
	}

	public String getPayWayName() {
		return payWayName;
	}

	public void setPayWayName(String payWayName) {
		this.payWayName = payWayName;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public void setPayTypeName(String payTypeName) {
		this.payTypeName = payTypeName;
	}
}
