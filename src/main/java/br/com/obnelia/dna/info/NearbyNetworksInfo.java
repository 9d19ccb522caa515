/*
 * Collects WifiNetwork entries in a list and can render itself as JSON. Networks are appended with
 * addWifiNetwork, isEmpty() is true until the first one is added, and toString() serializes the
 * current list through a mapper configured with the project's DeviceInfo and Emptiable
 * serializers.
 */
package br.com.obnelia.dna.info;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import br.com.obnelia.dna.rest.serialization.DeviceInfoSerializer;
import br.com.obnelia.dna.rest.serialization.Emptiable;
import br.com.obnelia.dna.rest.serialization.EmptiableSerializer;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class NearbyNetworksInfo implements Emptiable {
    /**
     * Initialized at construction and never reassigned, so it is never null; insertion order is
     * kept, and duplicates are allowed.
     */
    @JsonProperty("networks")
    public final List<WifiNetwork> mNetworks = new ArrayList<>();

    /**
     * Add a {@link WifiNetwork} instance
     *
     * @param network an instance representing a WifiNetwork.
     */
    public void addWifiNetwork(final WifiNetwork network) {
        mNetworks.add(network);
    }

    @Override
    @JsonIgnore
    public boolean isEmpty() {
        return mNetworks.isEmpty();
    }

    @Override
    @NonNull
    public String toString() {
        // A new ObjectMapper and module are built on every call, so each toString() pays the full
        // setup cost.
        final ObjectMapper objectMapper = new ObjectMapper();

        final SimpleModule module = new SimpleModule();
        module.addSerializer(DeviceInfo.class, new DeviceInfoSerializer());
        module.addSerializer(Emptiable.class, new EmptiableSerializer());

        objectMapper.registerModule(module);

        String json = "";
        try {
            // On JsonProcessingException, the empty string set above is returned instead of an
            // exception being thrown.
            json = objectMapper.writeValueAsString(this);
        } catch (JsonProcessingException ex) {
            ;
        }

        return json;
    }
}
