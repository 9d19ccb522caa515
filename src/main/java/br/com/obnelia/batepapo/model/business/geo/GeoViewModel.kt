/*
 * Exposes GeoModel operations to the UI layer and decodes pushed geo payloads. HandleRequestTask
 * reads a stream on a background thread and strips the callback wrapper. It then picks the target
 * type by JSON shape, an array becoming a GeoInviteList and anything else a GeoSessionBean. On the
 * main thread it stores the result in the matching singleton.
 */
package br.com.obnelia.batepapo.model.business.geo

import android.os.AsyncTask

import androidx.lifecycle.ViewModel

import br.com.obnelia.batepapo.model.bean.geo.GeoInviteList
import br.com.obnelia.batepapo.model.bean.geo.GeoSessionBean
import br.com.obnelia.batepapo.model.bean.geo.InvitesValidateList
import br.com.obnelia.batepapo.model.singleton.geo.GeoInviteListSingleton
import br.com.obnelia.batepapo.model.singleton.geo.GeoSessionSingleton

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GeoViewModel(private val model: GeoModel, private val mapper: ObjectMapper) : ViewModel() {

    private val TAG: String by lazy { GeoViewModel::class.java.simpleName }

    fun invitesValidate() {

        val arrayList = arrayListOf<Int>()
        arrayList.add(729847)

        model.invitesValidate(arrayList, object: Callback<InvitesValidateList> {
            override fun onFailure(call: Call<InvitesValidateList>, t: Throwable) {
            }

            override fun onResponse(call: Call<InvitesValidateList>, response: Response<InvitesValidateList>) {
            }

        })
    }

    fun searchGeoUsers() {
        // Passes only coordinates, so the default distance applies and no feedback lambdas are
        // supplied.
        model.searchGeoUsers(-22.806831f, -47.076790f)

    }

    fun listenRequest() {

    }

    class HandleRequestTask(private val mapper: ObjectMapper) : AsyncTask<InputStream, Unit, Any>() {
        override fun doInBackground(vararg params: InputStream): Any {
            val responseStrBuilder = StringBuilder()

            val inReader = BufferedReader(InputStreamReader(params[0]))
            var line: String? = inReader.readLine()
            // Reading stops at end of stream or at the first empty line. Each line is trimmed and
            // appended with no separator.
            while (line != null && line.isNotEmpty()) {
                responseStrBuilder.append(line.trim())
                line = inReader.readLine()
            }
            inReader.close()
            var response = responseStrBuilder.toString()
            // Both replace calls remove every occurrence anywhere in the text, not only the outer
            // wrapper.
            response = response.replace("callback(", "")
            response = response.replace(");", "")

            val tree = mapper.readTree(response)
            // The shape of the root node decides the type, so any non-array JSON is mapped as a
            // session.
            return if (tree.isArray) mapper.treeToValue(tree, GeoInviteList::class.java)
            else mapper.treeToValue(tree, GeoSessionBean::class.java)

        }

        override fun onPostExecute(result: Any?) {
            if (result is GeoSessionBean) {
                GeoSessionSingleton.geoSessionBean = result
            } else if (result is GeoInviteList) {
                // If the singleton's list is null, the decoded invites are discarded.
                GeoInviteListSingleton.geoInviteList?.addAll(result)
            }
        }


    }

}
