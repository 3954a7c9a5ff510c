/*
 * Lazily created singleton that opens Commore service proxies to an Xmas server. Host and port
 * come from Config. One local service and one main service are bound to them under different
 * names. The proxy objects are built on those services and exposed through getters.
 */
package com.welrator.acqviewer.commore;

import com.welrator.acqviewer.ui.Config;
import com.samx.xmas.xm_lib.Pconfig;
import com.samx.xmas.xm_lib.Pdb;
import com.samx.xmas.xm_lib.Pdb_local;
import com.samx.xmas.xm_lib.Pxm_lib_api;
import com.samx.xmas.xm_lib.Pxm_lib_local_svc;
import com.samx.xmas.xm_lib.Pxm_lib_svc;

import fr.cantor.commore.Commore;
import fr.cantor.commore.comm.Protocol;
import fr.cantor.commore.comm.address.Address;
import fr.cantor.commore.comm.address.TcpProtocolData;

import java.util.logging.Level;

public class CmrXmasAPI {
	
	private static CmrXmasAPI THE_INSTANCE = null;
	
	public static CmrXmasAPI getInstance() throws Exception{
		// If the constructor throws, the field stays null and the next call tries again.
		if(THE_INSTANCE == null){
			THE_INSTANCE = new CmrXmasAPI();
		}
		return THE_INSTANCE;
	}
	
	private Pxm_lib_local_svc local_svc;
	private Pxm_lib_svc       svc;
	
	private Pdb_local pdb_local;
	private Pxm_lib_api xm_lib_api;
	private Pconfig config;
	private Pdb pdb;
	
	private CmrXmasAPI() throws Exception{
		local_svc = new Pxm_lib_local_svc();
		svc = new Pxm_lib_svc();
		
		// Silences all Commore logging before any binding.
		Commore.logger.setLevel(Level.OFF);
		
		int port = Config.getInstance().getXmasServerPort();
		String host = Config.getInstance().getXmasServerHost();
		
		// Both addresses use the same host and port and differ only by service name.
		Address localAddress = new Address("",
				"xm_lib_local1",
				Protocol.TCPIP,
				new TcpProtocolData(host,port)); 

		// The local service is bound before Pdb_local wraps it, as the main service is below
		// before its three proxies.
		local_svc.bind(localAddress);
		pdb_local = new Pdb_local(local_svc);
		
		Address mainAddress = new Address("",
				"xm_lib1",
				Protocol.TCPIP,
				new TcpProtocolData(host,port)); 
		
		svc.bind(mainAddress);
		xm_lib_api = new Pxm_lib_api(svc);
		config = new Pconfig(svc);
		pdb =    new Pdb(svc);
		
	}
	
	public Pdb_local getPdb_Local(){
		return pdb_local;
	}
	
	public Pxm_lib_api getPxm_lib_api(){
		return xm_lib_api;
	}
	
	public Pconfig getConfigAPI(){
		return config;
	}
	
	public Pdb getPdbAPI() {
		return pdb;
	}
}
