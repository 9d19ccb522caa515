/*
 * Lets a value report that it is empty so the serializers can omit it.
 */
package br.com.obnelia.dna.rest.serialization;

public interface Emptiable {

    boolean isEmpty();

}
