/*
 * Stores and looks up media files through a HibernateTemplate that setHibernateTemplate must
 * inject before use. An id lookup returns null when no row exists, and name searches match
 * substrings. getMediaFiles serves one ordered page at a time for the UI.
 */
package org.belvotor.dmms.dao.impl;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.belvotor.dmms.dao.IMediaFileDao;
import org.belvotor.dmms.domain.MediaFile;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class HibernateMediaFileDaoImpl implements IMediaFileDao {
	private HibernateTemplate hibernateTemplate;

	public Integer saveMediaFile(MediaFile mediaFile) {
		// The cast assumes MediaFile is mapped with an Integer identifier.
		return (Integer) hibernateTemplate.save(mediaFile);
	}

	public Object getMediaFile(Integer id) {
		return hibernateTemplate.get(MediaFile.class, id);
	}

	@SuppressWarnings("unchecked")
	public List<MediaFile> getMediaFileByName(String name) {
		return hibernateTemplate.findByNamedParam(
				"from MediaFile where media_name like :name", "name",
				"%" + name + "%");
	}

	@SuppressWarnings("unchecked")
	public List<MediaFile> getAllMediaFiles() {
		return hibernateTemplate.loadAll(MediaFile.class);
	}

	@SuppressWarnings("unchecked")
	public List<MediaFile> getMediaFiles(final int start, final int limit) {
		return (List<MediaFile>) hibernateTemplate
				.execute(new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						Criteria criteria = session
								.createCriteria(MediaFile.class);
						// A fixed sort order is needed so that a given setFirstResult offset
						// points at the same rows on each request.
						criteria.addOrder(Order.asc("mediaName"));
						criteria.setFirstResult(start);
						// One row beyond limit is fetched so the caller can tell whether a next
						// page exists. For example, start 20 with limit 10 asks for rows 21 to 31,
						// and getting eleven rows back means another page follows.
						criteria.setMaxResults(limit + 1);
						return criteria.list();
					}
				});
	}

	public void setHibernateTemplate(HibernateTemplate hibernateTemplate) {
		this.hibernateTemplate = hibernateTemplate;
	}
}
