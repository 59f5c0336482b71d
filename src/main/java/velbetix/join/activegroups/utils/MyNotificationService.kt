package velbetix.join.activegroups.utils

import android.os.AsyncTask
import android.util.Log
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Sends everyone subscribed to [topic] a notification with [message] as its body, through FCM's
 * send endpoint. The endpoint and the server key are settings, the system properties
 * "fcm.endpoint" (FCM's own by default) and "fcm.serverKey" (empty by default). A failure is
 * logged, not thrown.
 */
class MyNotificationService(private val topic: String, private val message: String) :
    AsyncTask<Void, Void, Unit>() {

    override fun doInBackground(vararg params: Void?) {
        try {
            val connection = URL(System.getProperty("fcm.endpoint", FCM_SEND_URL))
                .openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Authorization", "key=" + System.getProperty("fcm.serverKey", ""))
            connection.setRequestProperty("Content-Type", "application/json")
            val notification = JSONObject()
                .put("to", "/topics/$topic")
                .put("notification", JSONObject().put("body", message))
            connection.outputStream.use { it.write(notification.toString().toByteArray()) }
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                Log.d(TAG, "Notification sent to $topic")
            } else {
                Log.e(TAG, "FCM refused the notification to $topic: ${connection.responseCode}")
            }
            connection.disconnect()
        } catch (e: Exception) {
            Log.e(TAG, "Notification to $topic not sent", e)
        }
    }

    companion object {
        private const val TAG = "MyNotificationService"
        private const val FCM_SEND_URL = "https://fcm.googleapis.com/fcm/send"
    }
}
