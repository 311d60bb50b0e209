/*
 * Turns Instant values into strings of one pattern and back through SKDateFormat; the KSerializer
 * overrides only wrap the public string methods, so encoding and direct formatting give the same
 * text.
 */
package tech.talrarex.model

import kotlinx.datetime.Instant
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import tech.talrarex.core.SKDateFormat

/**
 * Serializer pour les Instant
 */
class SKInstantSerializer(
    name: String, // Name of your serializer
    pattern: String
) : KSerializer<Instant> {

    /**
     * Declared as a STRING primitive, matching the encodeString and decodeString calls below.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(name, PrimitiveKind.STRING)
    private val dateFormat = SKDateFormat(pattern)


    /**
     * Serialize l'objet dans le format de la date configuré
     */
    fun serialize(obj: Instant): String {
        return dateFormat.format(obj)
    }

    /**
     * Parse un string en `Instant`
     */
    fun parse(str: String): Instant {
        return dateFormat.parse(str)
    }


    override fun serialize(output: Encoder, obj: Instant) {
        output.encodeString(serialize(obj))
    }

    /**
     * Reverses serialize: reads the encoded string and parses it with the same pattern.
     */
    override fun deserialize(input: Decoder): Instant {
        return parse(input.decodeString())
    }
}
