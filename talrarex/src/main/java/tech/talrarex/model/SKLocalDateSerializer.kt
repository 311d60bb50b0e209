package tech.talrarex.model

import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import tech.talrarex.core.SKDateFormat

/**
 * Serializer pour les LocalDate
 */
class SKLocalDateSerializer(
    name: String, // Name of your serializer
    pattern: String
) : KSerializer<LocalDate> {

    /**
     * The value is encoded as text in the configured pattern, so the descriptor is a STRING
     * primitive.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(name, PrimitiveKind.STRING)
    private val dateFormat = SKDateFormat(pattern)


    /**
     * Serialize l'objet dans le format de la date configuré
     */
    fun serialize(obj: LocalDate): String {
        return dateFormat.format(obj)
    }

    /**
     * Parse un string en `LocalDate`, dans le fuseau horaire du système
     */
    fun parse(str: String): LocalDate {
        // The parsed Instant is mapped to a date in the device's current zone. Near midnight, the
        // same string can give different dates on devices in different zones.
        return dateFormat.parse(str).toLocalDateTime(TimeZone.currentSystemDefault()).date
    }


    override fun serialize(output: Encoder, obj: LocalDate) {
        output.encodeString(serialize(obj))
    }

    override fun deserialize(input: Decoder): LocalDate {
        return parse(input.decodeString())
    }
}
