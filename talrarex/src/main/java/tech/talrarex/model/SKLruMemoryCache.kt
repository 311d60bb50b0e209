package tech.talrarex.model

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import tech.talrarex.core.currentTimeMillis

/**
 *
 * La classe SKLruMemoryCache<K: Any, D> implémente un mécanisme de cache en mémoire basé sur l'algorithme LRU (Least Recently Used). L'objectif principal de cette classe est de stocker un nombre limité de données en fonction de leur clé et de leur date de dernier accès. Elle permet également de gérer la validité des données stockées et de les recharger si nécessaire.
 * Attributs:
 *
 *     datas: Un tableau de taille size contenant des objets de type Data?. Chaque objet Data représente une entrée dans le cache.
 *     mutex: Un objet de synchronisation utilisé pour garantir l'accès thread-safe aux données.
 *     dataValidity (optionnel): Une durée de validité en millisecondes pour les données. Si cette durée est dépassée, les données seront rechargées.
 *     getFresh: Une fonction suspendue qui récupère les données fraîches si elles ne sont pas présentes dans le cache ou si elles sont expirées.
 *
 * Méthodes:
 *
 *     get(key: K): D:
 *         Cette méthode suspendue récupère une donnée du cache en fonction de la clé key fournie. Si la donnée n'est pas présente dans le cache, elle est récupérée en utilisant la fonction getFresh. Si la donnée est trouvée dans le cache, mais qu'elle a expiré selon la dataValidity, elle est rafraîchie en appelant getFresh. Le cache est mis à jour avec la nouvelle donnée, et l'ordre des éléments est trié en fonction de la date de dernier accès.
 *     clear():
 *         Cette méthode suspendue efface toutes les entrées du cache en remplaçant chaque élément du tableau datas par null.
 *
 * Classe imbriquée:
 *
 *     Data(val key: K, var dataDate: Long, var lastAccess: Long, var data: D):
 *         Cette classe représente une entrée dans le cache, contenant les informations suivantes :
 *             key: La clé associée à la donnée.
 *             dataDate: La date de création ou de dernier rafraîchissement de la donnée dans le cache.
 *             lastAccess: La date du dernier accès à la donnée.
 *             data: La donnée elle-même.
 *
 * Utilisation:
 *
 *     Appel à la méthode get:
 *         Utilisez cette méthode pour récupérer une donnée du cache. Si la donnée n'est pas présente, elle sera récupérée de manière fraîche à l'aide de la fonction getFresh. Si vous souhaitez vérifier la validité de la donnée récupérée, vous pouvez utiliser l'attribut dataValidity.
 *
 *     Exemple:
 *         val cache = SKLruMemoryCache<String, String>(3) { key ->
 *             // Logique pour récupérer la donnée, par exemple depuis une base de données
 *             "Data for $key"
 *         }
 *
 *         val data = cache.get("myKey") // Récupère ou met à jour le cache
 *
 *     Méthode clear:
 *         Utilisez cette méthode pour réinitialiser le cache.
 *
 *     Exemple:
 *         cache.clear() // Efface toutes les entrées du cache
 *
 * Limitations:
 *
 *     La taille du cache doit être définie à l'avance et n'est pas dynamique.
 *     Les données expirées ne sont pas automatiquement supprimées, mais plutôt rechargées lors de l'accès.
 */
/**
 * SKLruCache
 *
 * Met en cache les données en mémoire en utilisant l'algorithme LRU
 *
 * @param size la taille de la liste a garder en cache
 * @param getFresh la lambda a utiliser pour renvoyer les données si elles ne sont pas dans le cache en charge de les obtenir à jour
 */
class SKLruMemoryCache<K: Any, D>(size: Int, private val dataValidity: Long? = null, private val getFresh: suspend (k : K ) -> D) : SKLruCache<K, D> {

    /**
     * The size is fixed and must be at least 1. With 0, a miss throws at datas[0].
     */
    private val datas: Array<Data?> = arrayOfNulls(size)
    private val mutex = Mutex()

    override suspend fun get(key: K): D {
        println(datas.joinToString(","))
        // getFresh runs while the mutex is held, so concurrent gets wait for each load, even for
        // other keys. The Mutex is not reentrant, so a getFresh that calls get on this cache
        // deadlocks.
        return mutex.withLock {
            val now = currentTimeMillis()

            datas.find { it?.key == key }?.let {
                it.lastAccess = now
                // A null dataValidity means entries never expire. For example, with validity 60000
                // and data loaded at 1000, the next access after 61000 reloads it. If getFresh
                // throws here, the old data stays but lastAccess has already moved.
                if ((dataValidity != null) && ((it.dataDate + dataValidity) < now)) {
                    it.data = getFresh(key)
                    it.dataDate = now
                }
                it.data
            } ?: run {
                // getFresh is called before a slot is picked, so a failing load leaves the array
                // untouched.
                val newData = Data(key, now, now, getFresh(key))
                // the least recently used entry (or an empty slot) ends up first and is replaced
                if (datas.size > 1) {
                    // Empty slots count as lastAccess 0 and sort first. For example, [500, null,
                    // 300] becomes [null, 300, 500], and the empty slot is filled.
                    datas.sortWith(compareBy { it?.lastAccess?:0L })
                }
                datas[0] = newData
                newData.data
            }
        }
    }


    override suspend fun clear() {
        mutex.withLock {
            datas.fill(null)
        }
    }

    /**
     * Inner, so it shares K and D with the cache. toString feeds the array dump printed in get.
     */
    inner class Data(val key: K, var dataDate: Long, var lastAccess: Long, var data: D){
        override fun toString(): String {
            return "$key -> $data"
        }
    }
}
