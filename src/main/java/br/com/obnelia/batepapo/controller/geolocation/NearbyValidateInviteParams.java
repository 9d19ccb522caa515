/*
 * Collects node ids for invite validation. The list stays null until the first addNodeId call
 * creates it, and both overloads append, keeping duplicates.
 */
package br.com.obnelia.batepapo.controller.geolocation;

import java.util.ArrayList;
import java.util.List;

public class NearbyValidateInviteParams {

    private List<String> mNodeIds;
    
    public List<String> getNodeIds() {
        return mNodeIds;
    }

    public void addNodeId(String nodeId) {
        if (mNodeIds == null) {
            mNodeIds = new ArrayList<String>();
        }
        
        mNodeIds.add(nodeId);
    }
    
    public void addNodeId(List<String> nodeIds) {
        if (mNodeIds == null) {
            mNodeIds = new ArrayList<String>();
        }
        
        mNodeIds.addAll(nodeIds);
    }
}
