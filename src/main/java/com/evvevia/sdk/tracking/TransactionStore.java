/*
 * Keeps a local SQLite record of in-app purchase orders so that unconfirmed orders can be
 * confirmed again later. saveTransaction writes an order as pending with status 0,
 * markTransactionDone sets it to 1 by order id, and loadPendingTransactions runs ConfirmOrderTask
 * again for each pending order of one user. init must run first; until it has run, every method
 * does nothing without reporting it.
 */
package com.evvevia.sdk.tracking;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvevia.sdk.api.NetworkTasks.ConfirmOrderTask;
import com.evvevia.sdk.bean.PaymentParams;
import com.evvevia.sdk.callback.CallBack;
import com.evvevia.sdk.core.SDKManager;
import com.evvevia.sdk.message.PaymentMessage;

public class TransactionStore {
	private class TransactionDbHelper extends SQLiteOpenHelper {

		// 构造函数，当要访问数据库时，如果该数据库文件还不存在，则系统自动调用下面的 onCreate 方法。
		// 传入数据库文件的文件
		public TransactionDbHelper(Context context) {
			// Schema version 1. Raising it runs onUpgrade, which drops the table and so loses any
			// pending orders.
			super(context, "T4GAMESDKDATA.db", null, 1);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			// orderId is UNIQUE, so saving a second row with the same non-null order id fails and
			// is only logged. In SQLite, rows with a null orderId do not clash with each other.
			db.execSQL("CREATE TABLE IF NOT EXISTS tb_iap_transaction (" +
					"id INTEGER PRIMARY KEY AUTOINCREMENT," +
					"uid VARCHAR(10)," +
					"serverId INTEGER," +
					"cpOrderId VARCHAR(255)," +
					"gameGoodsId VARCHAR(255)," +
					"goodsPrice FLOAT," +
					"goodsPriceUnit VARCHAR(10)," +
					"extData TEXT," +
					"orderId VARCHAR(32) UNIQUE," +
					"purchaseData TEXT," +
					"purchaseCode VARCHAR(255)," +
					"status INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS tb_iap_transaction");
			onCreate(db);
		}
	}


	private static TransactionStore instance = null;

	/**
	 * Guards init so only the first context is kept; later init calls change nothing, even when
	 * they pass a different context.
	 */
	private boolean initialized = false;
	private TransactionDbHelper dbHelper;

	private Context context;



	public static TransactionStore getInstance() {
		if (null == instance) {
			instance = new TransactionStore();
		}
		return instance;
	}

	public void init(Context context) {
		if (!this.initialized) {
			this.context = context;
			dbHelper = new TransactionDbHelper(this.context);
			this.initialized = true;
		}
	}

	public void saveTransaction(PaymentParams params) {
		if (this.initialized) {
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				// Values bind in column order, and status starts at 0, meaning not yet confirmed.
				db.execSQL("INSERT INTO tb_iap_transaction " +
								"(uid,serverId,cpOrderId,gameGoodsId,goodsPrice,goodsPriceUnit,extData,orderId,purchaseData,purchaseCode,status)" +
								" VALUES (?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] {
								params.getUid(),
								params.getServerId(),
								params.getCpOrderId(),
								params.getGameGoodsId(),
								params.getGoodsPrice(),
								params.getGoodsPriceUnit(),
								params.getExtData(),
								params.getOrderId(),
								params.getPurchaseData(),
								params.getPurchaseCode(),
								0
						});

			} catch (Exception e) {
				SDKManager.logError("InAppBillingUtil" + e.getLocalizedMessage());
			}

		}
	}

	public void markTransactionDone(String orderId) {
		if (this.initialized){
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				// Matches by orderId, so an unknown id updates no rows and raises no error.
				db.execSQL("UPDATE tb_iap_transaction SET status=? WHERE orderId=?",
						new Object[] {
								1,
								orderId
						});

			} catch (Exception e) {
				SDKManager.logError("InAppBillingUtil" + e.getLocalizedMessage());
			}
		}
	}

	public void loadPendingTransactions(String uid) {
		if (this.initialized){
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				// Only rows for this uid with status 0 are replayed, and each row gets its own
				// ConfirmOrderTask, started at once.
				Cursor cursor = db.rawQuery("SELECT * FROM tb_iap_transaction WHERE uid=? and status=0", new String[]{ uid });
				while (cursor.moveToNext()) {
					// Params are rebuilt from the goods id and the CP order id, then filled from
					// the other stored columns. There is no column for the channel id, so it is
					// not restored.
					PaymentParams params = new PaymentParams(
							cursor.getString(cursor.getColumnIndex("gameGoodsId")),
							cursor.getString(cursor.getColumnIndex("cpOrderId"))
					);
					params.setUid(cursor.getString(cursor.getColumnIndex("uid")));
					params.setServerId(cursor.getString(cursor.getColumnIndex("serverId")));
					params.setGoodsPrice(cursor.getFloat(cursor.getColumnIndex("goodsPrice")));
					params.setGoodsPriceUnit(cursor.getString(cursor.getColumnIndex("goodsPriceUnit")));
					params.setExtData(cursor.getString(cursor.getColumnIndex("extData")));
					params.setOrderId(cursor.getString(cursor.getColumnIndex("orderId")));
					params.setPurchaseData(cursor.getString(cursor.getColumnIndex("purchaseData")));
					params.setPurchaseCode(cursor.getString(cursor.getColumnIndex("purchaseCode")));

					// The callback is whatever pay() last stored. Until pay() has run, as after a
					// restart, no caller waits, and the result goes to a callback that drops it.
					CallBack.PayCallBack callback = PaymentManager.getInstance().getPayCallback();
					ConfirmOrderTask task = new ConfirmOrderTask( params, callback != null ? callback : new CallBack.PayCallBack() {
						@Override
						public void paySucess(PaymentMessage payment) {
						}

						@Override
						public void payFail(String message) {
						}

						@Override
						public void payCancle() {
						}
					});
					task.execute();
				}
				cursor.close();

			} catch (Exception e) {
				// An error on any row ends the loop, so later rows are not replayed, and the error
				// is only logged.
				SDKManager.logError("InAppBillingUtil" + e.getLocalizedMessage());
			}
		}
	}
}
