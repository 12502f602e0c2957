/*
 * Part of the sign-in stand-in (see HeaderSignIn): answers the usersByName data loader from
 * CSS.FLX_USER.
 */
package jaltenix.css.stubs.signin;

import jaltenix.core.dataaccess.graphql.dataloader.FlexBatchLoader;
import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.security.pojo.FlxUserDataObject;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads users by user name.
 */
public class UsersByNameDataLoader extends FlexBatchLoader<String, FlxUserDataObject> {

	public static final String LOADER_KEY = "usersByName";

	@Override
	public String getKey() {
		return LOADER_KEY;
	}

	@Override
	protected List<FlxUserDataObject> loadBatch(FlexTransaction pTxn, List<String> pKeys) throws SQLException {
		Map<String, FlxUserDataObject> users = new HashMap<>();
		try (PreparedStatement ps = pTxn.getConnection().prepareStatement(
				"SELECT USER_ID, USER_NAME FROM CSS.FLX_USER WHERE USER_NAME = ANY (?)")) {
			ps.setArray(1, pTxn.getConnection().createArrayOf("varchar", pKeys.toArray()));
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					FlxUserDataObject user = new FlxUserDataObject();
					user.setUserId(rs.getLong(1));
					user.setUserName(rs.getString(2));
					users.put(user.getUserName(), user);
				}
			}
		}
		return pKeys.stream().map(users::get).toList();
	}
}
