// Stand-in for the update server: serves dir's files on port 443.
package stubs

import com.sun.net.httpserver.*
import java.io.File

class UpdateServer(val dir: File) {

	init {
		HttpsServer.create(java.net.InetSocketAddress(443), 0).apply {
			httpsConfigurator = HttpsConfigurator(javax.net.ssl.SSLContext.getDefault())
			createContext("/") { ex ->
				val file = File(dir, ex.requestURI.path)
				if (!file.isFile) ex.sendResponseHeaders(404, -1)
				else ex.sendResponseHeaders(200, file.length()).also { ex.responseBody.write(file.readBytes()) }
				ex.close()
			}
			start()
		}
	}
}
