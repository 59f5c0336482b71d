package velbetix.join.activegroups

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QueryDocumentSnapshot
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import velbetix.join.activegroups.app.MainActivity
import java.io.File

/** Starts the stand-in store afresh with [data] (collections of documents, as in stubs/data.json). */
fun loadStore(data: String) {
    val file = File.createTempFile("store", ".json")
    file.deleteOnExit()
    file.writeText(data)
    System.setProperty("firestore.data", file.path)
    FirebaseFirestore::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
}

/** Starts MainActivity on a store holding [data] and lets the main looper run. */
fun startApp(data: String = "{}"): MainActivity {
    loadStore(data)
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    idle()
    return activity
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The rows that the list [listId] shows. */
fun rows(activity: Activity, listId: Int): List<View> {
    val list = activity.findViewById<RecyclerView>(listId)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

fun storedDocuments(collection: String): List<QueryDocumentSnapshot> =
    FirebaseFirestore.getInstance().collection(collection).get().result!!.toList()

/** A private field of the app or of a stand-in. */
@Suppress("UNCHECKED_CAST")
fun <T> Any.field(name: String): T {
    var type: Class<*> = javaClass
    while (type.declaredFields.none { it.name == name }) type = type.superclass
    return type.getDeclaredField(name).apply { isAccessible = true }.get(this) as T
}
